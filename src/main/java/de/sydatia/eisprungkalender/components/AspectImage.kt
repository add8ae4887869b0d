/*
 * An ImageView that sizes itself to a width-to-height ratio, taken either from XML attributes or
 * from the drawable's own size. The parent's exact side is kept and the other side is derived from
 * it; when neither side is exact, the ImageView's normal size is kept.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import de.sydatia.eisprungkalender.R

class AspectImage(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
	/**
	 * Width divided by height, so 2f makes the view half as tall as it is wide.
	 */
	var aspectRatio = 1f
	var useImageRatio = false

	init {
		if (attrs != null) applyAttributes(context, attrs)
	}

	private fun applyAttributes(context: Context, attrs: AttributeSet) {
		val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectImage)
		// Missing attributes keep the property defaults.
		aspectRatio = typedArray.getFloat(R.styleable.AspectImage_aspectRatio, aspectRatio)
		useImageRatio = typedArray.getBoolean(R.styleable.AspectImage_useImageRatio, useImageRatio)
		// The TypedArray is recycled once both values are copied out.
		typedArray.recycle()
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// Runs first so that measuredWidth and measuredHeight hold the ImageView's own result,
		// which the branches below then reshape.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)

		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)
		val measuredWidth = measuredWidth
		val measuredHeight = measuredHeight

		var usedAspectRatio = aspectRatio
		// When set and a drawable is present, the drawable's intrinsic ratio replaces aspectRatio.
		if (useImageRatio && drawable != null) {
			usedAspectRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
		}

		// Width is fixed by the parent, so height follows; e.g. width 300 at ratio 1.5 gives
		// height 200.
		if (widthMode == MeasureSpec.EXACTLY) {
			setMeasuredDimension(measuredWidth, (measuredWidth / usedAspectRatio).toInt())
		} else if (heightMode == MeasureSpec.EXACTLY) {
			// Height is fixed instead; e.g. height 200 at ratio 1.5 gives width 300.
			setMeasuredDimension((measuredHeight * usedAspectRatio).toInt(), measuredHeight)
		} else {
			setMeasuredDimension(measuredWidth, measuredHeight)
		}
	}
}
