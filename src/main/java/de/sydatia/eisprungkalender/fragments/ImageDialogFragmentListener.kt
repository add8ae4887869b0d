/*
 * Callback through which an ImageDialogFragment reports that its close action fired.
 */
package de.sydatia.eisprungkalender.fragments

interface ImageDialogFragmentListener {
    fun onCloseActionTriggered(imageDialogFragment: ImageDialogFragment)
}
