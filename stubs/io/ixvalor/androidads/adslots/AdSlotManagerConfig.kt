// Stand-in for the ad SDK's AdSlotManagerConfig (setup configuration: context and ad unit).
package io.ixvalor.androidads.adslots

import android.content.Context

class AdSlotManagerConfig(val context: Context, val adUnit: String)
