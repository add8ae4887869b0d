/*
 * Feeds an AdapterView grid from a fixed array of server article entries, reusing recycled cell
 * views through view binding.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import de.sydatia.eisprungkalender.databinding.ArticleGridItemBinding
import de.sydatia.eisprungkalender.extensions.loadImage
import de.sydatia.eisprungkalender.models.ServerSettings

/**
 * Grid of guide articles: each cell shows the article's image and title.
 */
class ArticleAdapter(val context: Context, val articles: Array<ServerSettings.Article>) : BaseAdapter() {

	override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
		// A recycled cell is rebound instead of inflated, and inflating with attachToRoot false
		// leaves adding the cell to the grid to the AdapterView.
		val binding = convertView?.let { ArticleGridItemBinding.bind(it) }
			?: ArticleGridItemBinding.inflate(LayoutInflater.from(context), parent, false)
		val article = articles[position]

		binding.text.text = article.title
		loadImage(article.img_url, binding.image)

		return binding.root
	}

	override fun getItem(position: Int): Any = articles[position]

	/**
	 * The position doubles as the id, so ids stay stable only while the array is unchanged.
	 */
	override fun getItemId(position: Int): Long = position.toLong()

	override fun getCount(): Int = articles.size
}
