/*
 * A dialog fragment whose only wired control is the close button; closing is left to the listener,
 * which receives the fragment itself.
 */
package de.sydatia.eisprungkalender.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import de.sydatia.eisprungkalender.databinding.FragmentImageDialogBinding

/**
 * Shows an image with a close button; the close button is handed to the listener.
 */
class ImageDialogFragment : DialogFragment() {

    /**
     * The listener is optional and not saved with the fragment, so a fragment recreated by the
     * system has no listener until one is set again.
     */
    private var listener: ImageDialogFragmentListener? = null

    fun setImageDialogFragmentListener(listener: ImageDialogFragmentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentImageDialogBinding.inflate(inflater, container, false)
        binding.fragmentImageDialogClose.setOnClickListener {
            listener?.onCloseActionTriggered(this)
        }
        return binding.root
    }
}
