// Stand-in for the consent service's PMTab (privacy manager tab): the tab the app names.
package com.sourcepoint.cmplibrary.model

enum class PMTab {
    DEFAULT
}
