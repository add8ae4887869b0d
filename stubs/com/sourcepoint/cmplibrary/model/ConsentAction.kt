// Stand-in for the consent service's ConsentAction: the choice made in the message view.
package com.sourcepoint.cmplibrary.model

import com.sourcepoint.cmplibrary.data.network.util.CampaignType

data class ConsentAction(val campaignType: CampaignType, val accepted: Boolean)
