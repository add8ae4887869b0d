/*
 * Binds the recommendations list header. setViewModel fills in and shows the cycle-info block, and
 * hideInfoHeader hides it. The cycle-info layout and its separator are always toggled together
 * through one private helper.
 */
package de.sydatia.eisprungkalender.view

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import de.sydatia.eisprungkalender.databinding.CellRecommendedArticleHeaderBinding
import de.sydatia.eisprungkalender.models.recommendations.ArticleHeaderViewModel

/**
 * The list's header: the cycle info from an ArticleHeaderViewModel above the recommendations
 * title. Without a view model only the recommendations title stays.
 */
class RecommendationsHeaderViewHolder(val view: CellRecommendedArticleHeaderBinding) : RecyclerView.ViewHolder(view.root) {

    fun setViewModel(viewModel: ArticleHeaderViewModel) {
        view.cellRecommendedArticleHeaderTitle.text = viewModel.title
        // titleColorRes is a colour resource id, resolved against the view's context before use.
        view.cellRecommendedArticleHeaderTitle.setTextColor(ContextCompat.getColor(view.root.context, viewModel.titleColorRes))
        view.cellRecommendedArticleHeaderDescription.text = viewModel.description
        // Visibility is set on every bind because a recycled holder may have been hidden by
        // hideInfoHeader.
        setInfoHeaderVisibility(View.VISIBLE)
    }

    fun hideInfoHeader() {
        setInfoHeaderVisibility(View.GONE)
    }

    private fun setInfoHeaderVisibility(visibility: Int) {
        view.cellRecommendedArticleHeaderCycleInfoLayout.visibility = visibility
        view.cellRecommendedArticleHeaderSeparator.visibility = visibility
    }
}
