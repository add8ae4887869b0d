// Stand-in for the consent service's GCMStatus (Google consent mode status).
package com.sourcepoint.cmplibrary.data.network.model.optimized

enum class GCMStatus {
    GRANTED,
    DENIED
}
