/*
 * Shows the recommended articles for one date. Each new view builds a RecommendationsDataSource
 * and an ArticleListAdapter, starts loading and registers this fragment as the data source's
 * listener. The listener callbacks switch which of list, progress bar and error container is
 * visible. Link events open WebViewActivity and are tracked, and a local fertile-time broadcast
 * reaches the same link path.
 */
package de.sydatia.eisprungkalender.fragments.articles

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaActivity
import de.sydatia.eisprungkalender.SydatiaApplication
import de.sydatia.eisprungkalender.WebViewActivity
import de.sydatia.eisprungkalender.databinding.FragmentArticleListBinding
import de.sydatia.eisprungkalender.extensions.dateFromMillis
import de.sydatia.eisprungkalender.extensions.dateOnly
import de.sydatia.eisprungkalender.services.ServiceContainer
import de.sydatia.eisprungkalender.services.TrackingService

import org.joda.time.LocalDate

/**
 * A fragment with a RecyclerView that displays the recommended articles
 * and handles the lifecycle of loading and displaying them.
 */
class ArticleListFragment: Fragment(), ArticleListDataSourceListener {

    /**
     * Non-null only between onCreateView and onDestroyView; every view access uses safe calls, so
     * data source callbacks arriving later change no visibility.
     */
    private var binding: FragmentArticleListBinding? = null
    private var adapter: ArticleListAdapter? = null
    private var dataSource: RecommendationsDataSource? = null
    private var receiver: BroadcastReceiver? = null
    /**
     * Assigned in onCreateView before setupRecyclerView reads it; reversing that order throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView

    /**
     * Throws if first read while detached, because a null application cannot be cast to
     * SydatiaApplication.
     */
    private val sydatiaServices: ServiceContainer by lazy {
        (activity?.application as SydatiaApplication).services
    }
    /**
     * The cast throws if the container holds anything but a TrackingService under this name, null
     * included; the first opened link triggers the lookup.
     */
    private val sydatiaTracker: TrackingService by lazy {
        sydatiaServices[TrackingService.SERVICE_NAME] as TrackingService
    }

    companion object {
        private const val currentDateKey = "current_date_argument"

        /**
         * Stores LocalDate.toDate() millis, the day's midnight in the default time zone;
         * setupRecyclerView restores the date via dateFromMillis and dateOnly.
         */
        fun newInstance(date: LocalDate): ArticleListFragment {
            val fragment = ArticleListFragment()
            val args = Bundle()
            args.putLong(currentDateKey, date.toDate().time)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentArticleListBinding.inflate(inflater, container, false)
        recyclerView = binding!!.fragmentArticleListRecyclerView
        setupRecyclerView()
        registerReceiver()
        setupReloadAction(binding!!)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Both receivers are registered again with the next view.
        receiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        dataSource?.unregisterReceiver()
    }

    /**
     * Only redraws from the data source's current items; it does not fetch again, unlike the retry
     * button.
     */
    fun reload() {
        adapter?.notifyDataSetChanged()
    }

    private fun setupRecyclerView() {
        arguments?.let { args ->
            val dateMillis = args.getLong(currentDateKey)
            // Without arguments or outside SydatiaActivity no adapter is created, so the list stays
            // empty and the retry button does nothing.
            val sydatiaActivity = activity as? SydatiaActivity ?: return
            val currentDate = dateOnly(dateFromMillis(dateMillis))
            val dataSource = RecommendationsDataSource(currentDate, sydatiaActivity)
            dataSource.setListener(this)
            this.dataSource = dataSource
            val adapter = ArticleListAdapter(dataSource)
            this.adapter = adapter
            // Without a context neither loading nor the layout manager is set up, yet the adapter
            // is still attached.
            context?.let { context ->
                dataSource.loadArticles(context)
                recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
            recyclerView.adapter = adapter
        }
    }

    private fun registerReceiver() {
        context?.let { context ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    Log.d(this@ArticleListFragment.javaClass.name, "Did receive local broadcast!")
                    onOpenLink(context.getString(R.string.recommended_articles_fertility_time_url))
                }
            }
            // Any local broadcast with action fertile-time opens the fertility-time article URL
            // from resources through onOpenLink, so it is tracked like a tapped link.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter("fertile-time"))
            this.receiver = receiver
        }
    }

    /**
     * Retry asks the adapter, and through it the data source, to load again; if setupRecyclerView
     * built no adapter, the tap does nothing.
     */
    private fun setupReloadAction(binding: FragmentArticleListBinding) {
        binding.fragmentArticleListRetryButton.setOnClickListener {
            context?.let { ctx ->
                adapter?.loadArticles(ctx)
            }
        }
    }

    override fun onShowSpinner() {
        adjustViewVisibilities(View.GONE, View.VISIBLE, View.GONE)
    }

    /**
     * Like onShowSpinner it first hides list and error container and shows the bar, then hides the
     * bar too, so all three views end up GONE.
     */
    override fun onHideSpinner() {
        adjustViewVisibilities(View.GONE, View.VISIBLE, View.GONE)
        binding?.fragmentArticleListProgressBar?.visibility = View.GONE
    }

    /**
     * Shows the list and hands the activity's current data to the data source;
     * notifyDataSetChanged then makes the RecyclerView ask again for count, types and bindings.
     */
    override fun onArticlesLoaded() {
        adjustViewVisibilities(View.VISIBLE, View.GONE, View.GONE)
        (activity as? SydatiaActivity)?.let { sydatiaActivity ->
            adapter?.updateData(sydatiaActivity)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onFailedLoadingArticles() {
        adjustViewVisibilities(View.GONE, View.GONE, View.VISIBLE)
    }

    private fun adjustViewVisibilities(
        recyclerViewVisibility: Int,
        progressBarVisibility: Int,
        newErrorContainerVisibility: Int
    ) {
        binding?.fragmentArticleListRecyclerView?.visibility = recyclerViewVisibility
        binding?.fragmentArticleListProgressBar?.visibility = progressBarVisibility
        binding?.fragmentArticleListErrorContainer?.visibility = newErrorContainerVisibility
    }

    /**
     * Starts WebViewActivity, then records the click with the same URL; when detached, neither
     * happens.
     */
    override fun onOpenLink(linkUrlString: String) {
        context?.let { context ->
            val articleIntent = WebViewActivity.buildIntent(context, "", linkUrlString)
            startActivity(articleIntent)
            sydatiaTracker.trackSliderArticleClicked(linkUrlString)
        }
    }
}
