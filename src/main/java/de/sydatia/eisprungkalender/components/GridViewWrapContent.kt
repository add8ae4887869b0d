/*
 * Lets a grid take the full height of all its rows instead of scrolling inside itself, for use in
 * a scrolling parent.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class GridViewWrapContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : GridView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An AT_MOST limit of MEASURED_SIZE_MASK, the largest size a measure spec holds, lets
        // every row be measured; the measured height is then written into layoutParams.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST))

        // Set the height of the layout parameters
        val params = layoutParams
        params.height = measuredHeight
        layoutParams = params
    }
}
