// Stand-in for Sourcepoint's consent SDK (cmplibrary), which no registry here serves.
package com.sourcepoint.cmplibrary.model

/**
 * Type of the onAction argument only; this stand-in reports no user action.
 */
class ConsentAction
