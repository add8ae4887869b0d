// Stand-in for the ad SDK's AndroidIdEvent, posted on the EventBus once the advertising id is known.
package io.ixvalor.androidads.events

data class AndroidIdEvent(val androidId: String, val androidIdHashed: String)
