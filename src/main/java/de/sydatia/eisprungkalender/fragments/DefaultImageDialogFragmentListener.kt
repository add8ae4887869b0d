/*
 * Handles the image dialog's close action by dismissing the dialog that raised it.
 */
package de.sydatia.eisprungkalender.fragments

class DefaultImageDialogFragmentListener : ImageDialogFragmentListener {
    override fun onCloseActionTriggered(imageDialogFragment: ImageDialogFragment) {
        imageDialogFragment.dismiss()
    }
}
