// Stand-in for the consent service's SpConfig, as built by the config { } DSL.
package com.sourcepoint.cmplibrary.model.exposed

import com.sourcepoint.cmplibrary.data.network.util.CampaignType

data class SpConfig(
    val accountId: Int,
    val propertyId: Int,
    val propertyName: String,
    val campaigns: Map<CampaignType, List<Pair<String, String>>>
)
