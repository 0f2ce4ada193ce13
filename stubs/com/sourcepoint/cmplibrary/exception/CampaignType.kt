// Stand-in for Sourcepoint's consent SDK (cmplibrary), which no registry here serves.
package com.sourcepoint.cmplibrary.exception

enum class CampaignType {
    GDPR
}
