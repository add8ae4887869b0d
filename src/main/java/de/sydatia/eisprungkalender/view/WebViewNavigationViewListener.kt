/*
 * Callbacks that WebViewNavigationView fires when its back, forward or share button is tapped.
 */
package de.sydatia.eisprungkalender.view

internal interface WebViewNavigationViewListener {

    fun onBackButtonClicked()

    fun onForwardButtonClicked()

    fun onShareButtonClicked()
}
