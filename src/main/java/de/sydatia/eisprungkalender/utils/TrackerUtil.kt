package de.sydatia.eisprungkalender.utils

import android.app.Activity
import android.app.Application
import de.sydatia.eisprungkalender.SydatiaApplication
import de.sydatia.eisprungkalender.services.ServiceContainer

/**
 * Class for central api handle of tracker
 */
open class TrackerUtil {

    companion object {

        /**
         * Lazy, so SydatiaApplication.instance is read on first use rather than at class load. The
         * application must have set it by then.
         */
        val ovServices: ServiceContainer by lazy {
            SydatiaApplication.instance.services
        }

        /**
         * Call the opt in of the different tracker
         */
        fun optIn(activity: Activity, application: Application) {
            // Services are notified in turn; an exception from one stops the rest from being
            // notified.
            for (iService in ovServices.values()) {
                iService.onUserOptIn(activity, application)
            }
        }

        /**
         * Call the opt out of the different tracker
         */
        fun optOut(activity: Activity, application: Application) {
            for (iService in ovServices.values()) {
                iService.onUserOptOut(activity, application)
            }
        }
    }
}
