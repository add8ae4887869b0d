// Stand-in for the consent service's CampaignType: the campaign the app names.
package com.sourcepoint.cmplibrary.data.network.util

enum class CampaignType {
    GDPR
}
