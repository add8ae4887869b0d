package de.sydatia.eisprungkalender.fragments.articles

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.sydatia.eisprungkalender.SydatiaActivity

/**
 * A generic interface to provide data to a given instance
 * of the [ArticleListAdapter] class.
 */
interface ArticleListDataSource {
    /**
     * Return the actual number of items that this datasource provides through this adapter.
     */
    fun getItemCount(): Int
    /**
     * Return the view type of the item at the given position.
     */
    fun getItemViewType(position: Int): Int
    /**
     * A given ViewHolder needs to be created for the corresponding [viewGroup].
     */
    fun createViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder
    /**
     * A bind function that tells the datasource to properly
     * populate the given ViewHolder.
     * @param position the position of the current item.
     * @param viewHolder the viewHolder that should be populated.
     */
    fun bindItem(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    )
    /**
     * Load the articles.
     */
    fun loadArticles(context: Context)
    /**
     * Update the datasource whenever the SydaTia core data model was updated.
     */
    fun updateData(sydatiaActivity: SydatiaActivity)
    /**
     * Set the listener that respond to updates of the dataSource and communicate
     * corresponding events over to the UI classes.
     */
    fun setListener(listener: ArticleListDataSourceListener)
}
