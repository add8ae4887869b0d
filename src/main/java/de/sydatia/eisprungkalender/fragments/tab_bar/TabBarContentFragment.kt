package de.sydatia.eisprungkalender.fragments.tab_bar

/**
 * Implemented by fragments shown as tab bar content, so they can react to selection, visibility and back button presses.
 */
interface TabBarContentFragment {
    /**
     * The tab of this fragment has been selected.
     */
    fun setSelected()

    /**
     * A tab bar fragment is now visible / no longer visible
     */
    fun setVisible(visible: Boolean)

    /**
     * Called for a programmatic back press. Returns whether the press was handled.
     */
    fun onSoftBackButtonPressed(): Boolean

    /**
     * Called when the hard back button of the system is pressed. Returns whether the press was handled.
     */
    fun onHardBackButtonPressed(): Boolean
}
