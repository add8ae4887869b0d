/*
 * Contract for running a typed request and reporting its progress to a listener.
 */
package de.sydatia.eisprungkalender.networking

import android.content.Context

interface RequestHandler {

    fun performRequest(type: RequestType, context: Context, requestHandlerListener: RequestHandlerListener)

}
