package de.sydatia.eisprungkalender.networking.image

object ImageLoaderFactory {

  /**
   * Create lib-specific image loader.
   */
  fun createImageLoader(): ImageLoader {
    // The only place that picks the library; every call returns a new instance.
    return GlideImageLoader()
  }
}
