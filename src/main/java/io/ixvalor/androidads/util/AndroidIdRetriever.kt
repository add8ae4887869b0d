package io.ixvalor.androidads.util

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.ixvalor.androidads.events.AndroidIdEvent
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

object AndroidIdRetriever {

    /**
     * Both values stay empty until a retrieval succeeds.
     */
    var androidId = ""
    var androidIdHashed = ""

    internal val listeners = mutableListOf<AndroidIdListener>()

    fun execute(context: Context) {
        // This coroutine only starts getAndroidId, which launches its own IO coroutine where the
        // work happens.
        CoroutineScope(Dispatchers.IO).launch {
            getAndroidId(context)
        }
    }

    fun removeListener(listener: AndroidIdListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: AndroidIdListener) {
        listeners.add(listener)
    }

    internal fun getAndroidId(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // This call blocks, hence the IO dispatcher. A null id makes the !! throw, and the
                // catch logs it, leaving both fields unchanged.
                val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)

                // hash our new androidId
                val md = MessageDigest.getInstance("MD5")
                md.update(adInfo.id!!.toByteArray())
                val digest = md.digest()
                val sb = StringBuffer()
                for (b in digest) {
                    // Each byte is masked to 0..255 so a negative byte such as -128 gives "80"
                    // rather than "ffffff80", and padded to two digits so 10 gives "0a".
                    sb.append(String.format("%02x", (b.toInt()) and 0xff))
                }
                // The hashed value is assigned before androidId. The event is posted before
                // listeners are called.
                androidIdHashed = sb.toString()

                // assign to publicly accessible android id
                androidId = adInfo.id!!

                // broadcast event
                EventBus.getDefault().post(AndroidIdEvent(androidId, androidIdHashed))

                // callback to all listeners
                listeners.forEach {
                    // Listeners are called on an IO thread, not the main thread.
                    it.onAndroidIdRetrieved(androidId, androidIdHashed)
                }

                Timber.d("androidId hashed: %s", androidIdHashed)
            } catch (e: Exception) {
                Timber.e(e, "error getting android id")
            }
        }
    }

    interface AndroidIdListener {
        /**
         * Called when the android Id has been retrieved
         *
         * @param androidId The ad identifier, may not be null
         * @param androidIdHashed The md5 hash of the advertising identifier, may not be null
         */
        fun onAndroidIdRetrieved(androidId: String, androidIdHashed: String)
    }

}
