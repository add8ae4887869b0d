/*
 * Holds one article cell's binding and exposes its image view and a title setter.
 */
package de.sydatia.eisprungkalender.view

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import de.sydatia.eisprungkalender.databinding.CellRecommendedArticleBinding

/**
 * One article cell. A tap hands the cell's current position to the listener.
 */
class RecommendationsViewHolder(
    val view: CellRecommendedArticleBinding,
    listener: RecommendationsViewHolderListener
) : RecyclerView.ViewHolder(view.root) {

    val imageView: ImageView = view.cellRecommendedArticleImageView

    init {
        view.root.setOnClickListener {
            // The position is read at tap time, so moved items report their current index; it can
            // be NO_POSITION while the item is being removed.
            listener.onItemSelected(bindingAdapterPosition)
        }
    }

    fun setTitle(title: String) {
        view.cellRecommendedArticleTitle.text = title
    }
}
