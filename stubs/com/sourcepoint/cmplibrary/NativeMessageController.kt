// Stand-in for Sourcepoint's consent SDK (cmplibrary), which no registry here serves.
package com.sourcepoint.cmplibrary

/**
 * Type of the onNativeMessageReady argument only; this stand-in shows no native message.
 */
interface NativeMessageController
