// Stand-in for the consent service's config { } builder DSL.
package com.sourcepoint.cmplibrary.creation

import com.sourcepoint.cmplibrary.data.network.util.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

class SpConfigBuilder {
    var accountId: Int = 0
    var propertyId: Int = 0
    var propertyName: String = ""
    private val campaigns = mutableMapOf<CampaignType, List<Pair<String, String>>>()

    /** Adds a campaign with its targeting parameters. */
    operator fun Pair<CampaignType, List<Pair<String, String>>>.unaryPlus() {
        campaigns[first] = second
    }

    fun build() = SpConfig(accountId, propertyId, propertyName, campaigns.toMap())
}

fun config(block: SpConfigBuilder.() -> Unit): SpConfig = SpConfigBuilder().apply(block).build()
