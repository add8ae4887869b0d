// Stand-in for the ad SDK's NotInitialisedException (an ad slot requested before setup).
package io.ixvalor.androidads.exceptions

class NotInitialisedException(message: String) : Exception(message)
