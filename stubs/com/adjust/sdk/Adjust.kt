// Stand-in for the attribution SDK's entry point (com.adjust.sdk.Adjust). Nothing is tracked or
// sent; each call is only logged.
package com.adjust.sdk

import android.util.Log

object Adjust {
    private const val TAG = "Adjust"

    fun onResume() {
        Log.d(TAG, "onResume")
    }

    fun onPause() {
        Log.d(TAG, "onPause")
    }

    fun setEnabled(enabled: Boolean) {
        Log.d(TAG, "setEnabled $enabled")
    }
}
