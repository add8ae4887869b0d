/*
 * Lets a component hand out a shared ConsentHandler.
 */
package de.sydatia.eisprungkalender.manager

interface ConsentProvider {
    fun provideConsentHandler(): ConsentHandler
}
