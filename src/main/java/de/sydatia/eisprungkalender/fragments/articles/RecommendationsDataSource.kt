/*
 * Supplies a recycler list with one header row followed by recommended articles fetched over the
 * network. loadArticles starts a request, and the result callbacks parse the JSON, shuffle the
 * articles once and tell the listener to redraw. getItemCount, getItemViewType and bindItem then
 * map list positions onto either the header or the shuffled list. The current cycle and date drive
 * the header, and a local broadcast forces a redraw until unregisterReceiver is called.
 */
package de.sydatia.eisprungkalender.fragments.articles

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.databinding.CellRecommendedArticleBinding
import de.sydatia.eisprungkalender.databinding.CellRecommendedArticleHeaderBinding
import de.sydatia.eisprungkalender.models.ListViewType
import de.sydatia.eisprungkalender.models.OvCycle
import de.sydatia.eisprungkalender.models.recommendations.Article
import de.sydatia.eisprungkalender.models.recommendations.ArticleHeaderViewModelFactory
import de.sydatia.eisprungkalender.models.recommendations.Recommendations
import de.sydatia.eisprungkalender.networking.RequestHandlerFactory
import de.sydatia.eisprungkalender.networking.RequestHandlerListener
import de.sydatia.eisprungkalender.networking.RequestType
import de.sydatia.eisprungkalender.networking.image.ImageLoader
import de.sydatia.eisprungkalender.networking.image.ImageLoaderFactory
import de.sydatia.eisprungkalender.utils.GsonConverter
import de.sydatia.eisprungkalender.view.RecommendationsHeaderViewHolder
import de.sydatia.eisprungkalender.view.RecommendationsViewHolder
import de.sydatia.eisprungkalender.view.RecommendationsViewHolderListener

import org.joda.time.LocalDate

class RecommendationsDataSource(
        date: LocalDate,
        private val sydatiaActivity: SydatiaActivity
) : ArticleListDataSource, RequestHandlerListener, RecommendationsViewHolderListener {

    private val imageLoader: ImageLoader = ImageLoaderFactory.createImageLoader()

    /**
     * Stays null until setListener is called, and every notification is skipped until then.
     */
    private var listener: ArticleListDataSourceListener? = null
    private var recommendations: Recommendations? = null
    /**
     * Set only after a successful parse; while it is null the list has no rows, not even the
     * header.
     */
    private var shuffledArticles: List<Article>? = null
    private var currentCycle: OvCycle? = null
    private var date: LocalDate = date
    private var receiver: BroadcastReceiver? = null

    init {
        // The cycle is read once here, and only updateData refreshes it later.
        currentCycle = sydatiaActivity.sydatiaCalendar.currentCycle()

        // Refresh the list whenever the fertile date changes
        LocalBroadcastManager.getInstance(sydatiaActivity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only triggers a redraw: no new request is made, and the stored articles, cycle
                // and date are reused.
                listener?.onArticlesLoaded()
            }

        }.also { receiver = it }, IntentFilter("fertile-date-changed"))
    }

    /**
     * Called when the list's view is destroyed; until then the receiver keeps this and its listener.
     */
    fun unregisterReceiver() {
        receiver?.let { LocalBroadcastManager.getInstance(sydatiaActivity).unregisterReceiver(it) }
    }

    override fun loadArticles(context: Context) {
        // Passes this object as the handler's listener, so progress and results come back through
        // the RequestHandlerListener methods below.
        RequestHandlerFactory.createRequestHandler().performRequest(
                RequestType.ARTICLE_RECOMMENDATIONS, context, this
        )
    }

    override fun updateData(sydatiaActivity: SydatiaActivity) {
        currentCycle = sydatiaActivity.sydatiaCalendar.currentCycle()
    }

    override fun createViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are the enum ordinals, so this check must agree with getItemViewType.
        return if (viewType == ListViewType.HEADER.ordinal) {
            val binding = CellRecommendedArticleHeaderBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            RecommendationsHeaderViewHolder(binding)
        } else {
            val binding = CellRecommendedArticleBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            RecommendationsViewHolder(binding, this)
        }
    }

    override fun bindItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (position == headerCellIndex) {
            (viewHolder as? RecommendationsHeaderViewHolder)?.run {
                bindHeader(this)
            }
        } else {
            (viewHolder as? RecommendationsViewHolder)?.run {
                bindCell(this, position)
            }
        }
    }

    /**
     * The header's info part is hidden when there is no current cycle or when the factory returns
     * no model.
     */
    private fun bindHeader(viewHolder: RecommendationsHeaderViewHolder) {

        currentCycle?.run {

            val articleHeaderViewModel = ArticleHeaderViewModelFactory.createArticleHeaderViewModel(
                    this, sydatiaActivity.sydatiaCalendar.nextCycle(this), date, viewHolder.view.root.context
            )

            if (articleHeaderViewModel != null) {
                viewHolder.setViewModel(articleHeaderViewModel)
            } else {
                viewHolder.hideInfoHeader()
            }
        } ?: viewHolder.hideInfoHeader()
    }

    private fun bindCell(viewHolder: RecommendationsViewHolder, position: Int) {
        // Positions are shifted past the header row: with 5 articles, position 3 shows the article
        // at index 2.
        shuffledArticles?.get(position - headerCellCount)?.also { article ->
            viewHolder.setTitle(article.title)
            imageLoader.loadImage(viewHolder.view.root.context, viewHolder.imageView, article.imageUrlString)
        }
    }

    override fun getItemCount(): Int {
        // With 5 articles this returns 6, and before a successful load it returns 0.
        return shuffledArticles?.run {
            headerCellCount + size
        } ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            headerCellIndex -> ListViewType.HEADER.ordinal
            else -> ListViewType.CELL.ordinal
        }
    }

    override fun onRequestStarted() {
        listener?.onShowSpinner()
    }

    override fun onRequestFinished() {
        listener?.onHideSpinner()
    }

    override fun onRequestResult(response: String) {
        val converter = GsonConverter()
        // A null result from the converter is treated as a failed load.
        recommendations = converter.convertJson<Recommendations>(response)

        if (recommendations == null) {
            listener?.onFailedLoadingArticles()
        } else {

            // The shuffle happens once per response, so rebinding keeps the same order until the
            // next load.
            shuffledArticles = recommendations?.editorialTeaser?.articles?.toMutableList()?.shuffled()
            listener?.onArticlesLoaded()
        }
    }

    override fun onRequestFailed() {
        listener?.onFailedLoadingArticles()
    }

    override fun onItemSelected(position: Int) {
        // Uses the same header offset as bindCell, so position 1 opens the first shuffled article.
        shuffledArticles?.get(position - headerCellCount)?.linkUrlString?.run {
            listener?.onOpenLink(this)
        }
    }

    override fun setListener(listener: ArticleListDataSourceListener) {
        this.listener = listener
    }

    companion object {
        /**
         * The single header always sits at position 0, so every article position is offset by one.
         */
        private const val headerCellIndex = 0
        private const val headerCellCount = 1
    }
}
