/*
 * Callbacks a request handler uses to report start, result, failure and completion.
 */
package de.sydatia.eisprungkalender.networking

interface RequestHandlerListener {

    fun onRequestStarted()

    fun onRequestResult(response: String)

    fun onRequestFailed()

    fun onRequestFinished()

}
