/*
 * Implements ImageLoader with Glide: one method draws a URL into a view, the other fetches it for
 * a listener.
 */
package de.sydatia.eisprungkalender.networking.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener

class GlideImageLoader : ImageLoader {

  /**
   * Display image.
   */
  override fun loadImage(context: Context, imageView: ImageView, url: String?) {
    Glide.with(context).load(url).into(imageView)
  }

  /**
   * Load image drawable.
   */
  override fun loadDrawable(
    context: Context,
    url: String?,
    requestListener: RequestListener<Drawable>
  ) {
    // submit() starts the load without a target, so the result reaches only the listener.
    Glide.with(context).load(url).listener(requestListener).submit()
  }
}
