/*
 * Abstracts image loading: given a context and nullable URL, fill an ImageView or hand the
 * drawable to a Glide RequestListener.
 */
package de.sydatia.eisprungkalender.networking.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.RequestListener

interface ImageLoader {

  /**
   * Display image.
   */
  fun loadImage(context: Context, imageView: ImageView, url: String?)

  /**
   * Load image drawable.
   */
  fun loadDrawable(context: Context, url: String?, requestListener: RequestListener<Drawable>)
}
