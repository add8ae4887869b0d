/*
 * Supplies the RequestHandler implementation; each call returns a new VolleyRequestHandler.
 */
package de.sydatia.eisprungkalender.networking

object RequestHandlerFactory {

    fun createRequestHandler(): RequestHandler {
        return VolleyRequestHandler()
    }

}
