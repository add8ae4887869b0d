/*
 * Loads images into an ImageView or only into Picasso's cache, trying a cache-only request first
 * and retrying with network access if that fails. The String and File overloads turn their
 * argument into a Uri and delegate to the Uri versions, which hold the shared logic. Passing
 * invalidate drops the memory-cached copy before loading. The optional inject function lets
 * callers adjust the request builder, for example by adding transformations, before it targets the
 * view.
 */
package de.sydatia.eisprungkalender.extensions

import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.File

/**
 * Hands this builder to the caller's function and returns what it gives back; the default identity
 * lambda leaves the request unchanged.
 */
fun RequestCreator.inject( injection: (RequestCreator) -> RequestCreator ) : RequestCreator = injection( this )

fun loadImage(uri : Uri, image: ImageView, inject : (RequestCreator) -> RequestCreator = {it}, invalidate : Boolean = false) {
    if(invalidate) {
        // Clears the memory-cached bitmap for this Uri so the following load does not reuse it.
        Picasso.get().invalidate( uri )
    }

    fun fetchOnline() {
        Picasso.get().load( uri ).inject( inject ).into(image, object : Callback {
            override fun onSuccess() {
                Log.d("PICASSO", "fetchImage ${uri.path} success online")
            }

            override fun onError(e: Exception) {
                Log.d("PICASSO", "fetchImage ${uri.path} failed")
            }
        })
    }

    fun fetchOffline() {
        // The caller's injection is applied after the offline policy, so the same adjustments
        // reach both attempts.
        Picasso.get().load( uri ).networkPolicy(NetworkPolicy.OFFLINE).inject( inject ).into(image, object : Callback {
            override fun onSuccess() {
                Log.d("PICASSO", "fetchImage ${uri.path} success offline")
            }

            override fun onError(e: Exception) {
                // A failed cache-only load is retried once with network access allowed; a failure
                // there is only logged.
                fetchOnline()
            }
        })
    }

    fetchOffline()
}

fun loadImage(imgUrl: String?, image: ImageView, inject : (RequestCreator) -> RequestCreator = {it}, invalidate : Boolean = false) {
    // Null or blank input clears the view so a reused ImageView does not keep showing an earlier
    // image.
    if (imgUrl.isNullOrBlank()) {
        image.setImageDrawable( null )
        return
    }
    val uri = Uri.parse( imgUrl )
    loadImage( uri, image, inject, invalidate )
}

fun loadImage(file: File, image: ImageView, inject : (RequestCreator) -> RequestCreator = {it}, invalidate : Boolean = false  ) {
    val uri = Uri.fromFile( file )
    loadImage( uri, image, inject, invalidate )
}

fun fetchImage(uri : Uri, invalidate : Boolean = false ) {
    if(invalidate) {
        Picasso.get().invalidate( uri )
    }

    fun fetchOnline() {
        // fetch downloads into the cache without a target, to warm it for later loads.
        Picasso.get().load( uri ).fetch(object : Callback {
            override fun onSuccess() {
                Log.d("PICASSO", "fetchImage ${uri.path} success online")
            }

            override fun onError(e: Exception) {
                Log.d("PICASSO", "fetchImage ${uri.path} failed")
            }
        })
    }

    fun fetchOffline() {
        Picasso.get().load( uri ).networkPolicy(NetworkPolicy.OFFLINE).fetch(object : Callback {
            override fun onSuccess() {
                Log.d("PICASSO", "fetchImage ${uri.path} success offline")
            }

            override fun onError(e: Exception) {
                fetchOnline()
            }
        })
    }

    fetchOffline()
}

fun fetchImage(imgUrl: String?, invalidate: Boolean = false ) {
    // Unlike loadImage, there is no view to clear, so blank input simply does nothing.
    if (imgUrl.isNullOrBlank()) {
        return
    }
    val uri = Uri.parse( imgUrl )
    fetchImage( uri, invalidate )
}

fun fetchImage(file: File, invalidate: Boolean = false ) {
    val uri = Uri.fromFile( file )
    fetchImage( uri, invalidate )
}
