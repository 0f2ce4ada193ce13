/*
 * Holds the parsed reply; an empty-string field is treated as absent when targeting is appended.
 */
package io.ixvalor.androidads.headerbidder.metatron

class MetatronResponse {
    val seg = ""
    val tthc = ""
    val j4 = ""
    val j5 = ""
    val dp4 = ""
    val dp5a = ""
    val dp5b = ""
    val dp5c = ""
    val dp5d = ""
}
