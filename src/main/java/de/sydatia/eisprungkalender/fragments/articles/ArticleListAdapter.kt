package de.sydatia.eisprungkalender.fragments.articles

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import de.sydatia.eisprungkalender.SydatiaActivity

/**
 * A separate adapter that forwards the corresponding calls
 * to a [dataSource]. As all data is handled by the [dataSource],
 * this class does not itself hold any data but only handle View
 * system relevant logic.
 */
class ArticleListAdapter(private val dataSource: ArticleListDataSource): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The [dataSource] is reponsible for creating the right ViewHolder and to return it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is whatever dataSource.getItemViewType returned, so both methods must agree on
        // the same set of types.
        return dataSource.createViewHolder(parent, viewType)
    }
    /**
     * The [dataSource] is responsible for binding properly to the corresponding [viewHolder].
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        dataSource.bindItem(viewHolder, position)
    }
    /**
     * The [dataSource] is responsible for returning the correct item count
     * for the corresponding section.
     */
    override fun getItemCount(): Int {
        // This count bounds the positions passed to bindItem and getItemViewType.
        return dataSource.getItemCount()
    }
    /**
     * The [dataSource] is responsible for returning the view type
     * of the item at the given position.
     */
    override fun getItemViewType(position: Int): Int {
        return dataSource.getItemViewType(position)
    }
    /**
     * The [dataSource] is responsible for manually reloading its data.
     */
    fun loadArticles(context: Context) {
        // Nothing is notified here; the list only redraws when the caller later calls
        // notifyDataSetChanged.
        dataSource.loadArticles(context)
    }
    /**
     * Update the [dataSource] with new data from the [SydatiaActivity].
     */
    fun updateData(sydatiaActivity: SydatiaActivity) {
        dataSource.updateData(sydatiaActivity)
    }
}
