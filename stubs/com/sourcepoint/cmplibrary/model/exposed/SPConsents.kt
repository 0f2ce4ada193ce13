// Stand-in for Sourcepoint's consent SDK (cmplibrary), which no registry here serves.
package com.sourcepoint.cmplibrary.model.exposed

/**
 * The consents handed to onConsentReady and onSpFinished; this stand-in carries none.
 */
class SPConsents
