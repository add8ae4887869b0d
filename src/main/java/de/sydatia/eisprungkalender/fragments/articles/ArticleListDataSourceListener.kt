package de.sydatia.eisprungkalender.fragments.articles

/**
 * Receives loading state and link events from an [ArticleListDataSource].
 */
interface ArticleListDataSourceListener {
    fun onShowSpinner()
    fun onHideSpinner()
    fun onArticlesLoaded()
    fun onFailedLoadingArticles()
    /**
     * Carries the URL to open; ArticleListFragment opens it in WebViewActivity and tracks the
     * click.
     */
    fun onOpenLink(linkUrlString: String)
}
