/*
 * Contract for the auth id source that ConsentLayer delegates to.
 */
package de.sydatia.app.util.consent

interface ConsentLayerStorage {
    val authId: String
}
