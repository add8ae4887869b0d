/*
 * Holds the title, description, icon and colour resources of a recommended-articles header; action
 * text and click handler default to null, meaning no action.
 */
package de.sydatia.eisprungkalender.models.recommendations

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class ArticleHeaderViewModel(
    val title: String,
    val description: String,
    @DrawableRes val iconResId: Int,
    @ColorRes val titleColorRes: Int,
    @ColorRes val iconTintRes: Int,
    val actionText: String? = null,
    val onActionClick: (() -> Unit)? = null
)
