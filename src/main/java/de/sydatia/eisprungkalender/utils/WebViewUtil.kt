package de.sydatia.eisprungkalender.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import de.sydatia.eisprungkalender.components.SydatiaWebView
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * Utility class for WebView helper methods.
 */
open class WebViewUtil {
    companion object {
        /**
         * Handles the activity result from selecting/capturing an image.
         *
         * @param requestCode The request code of the activity result.
         * @param resultCode  The result code of the activity result.
         * @param intent      The intent data.
         * @param webView     The current SydatiaWebView
         */
        fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?, webView: SydatiaWebView) {
            // set the selected or captured uri at the current callback
            if (requestCode == SydatiaWebView.FILECHOOSER_REQUESTCODE) {
                // Gallery pick: the intent carries the URI. The callback is used once and cleared,
                // because WebView expects a single onReceiveValue per chooser request.
                if (intent?.data != null && webView.fileChooserArrayCallback != null) {
                    webView.fileChooserArrayCallback?.onReceiveValue(arrayOf(intent.data!!))
                    webView.fileChooserArrayCallback = null
                    return
                }

                // for camera capture a picture we have to do the rotation
                val fileCaptureURI = webView.fileCaptureURI
                // Camera capture returns no data. The picture was written to fileCaptureURI and is
                // rotated in place before being handed over; a cancelled capture wrote nothing.
                if (fileCaptureURI != null && resultCode == Activity.RESULT_OK) {
                    rotateCurrentPicture(fileCaptureURI)
                    if (webView.fileChooserArrayCallback != null) {
                        webView.fileChooserArrayCallback?.onReceiveValue(arrayOf(fileCaptureURI))
                        webView.fileChooserArrayCallback = null
                        return
                    }
                }

                // Cancelled or empty result: null ends the chooser request so WebView can open a
                // chooser again.
                webView.fileChooserArrayCallback?.onReceiveValue(null)
            }

            // default reset
            webView.fileChooserArrayCallback = null
        }

        /**
         * Rotates the current picture to display a proper upright picture.
         *
         * @param targetURI the uri which contains the picture.
         */
        private fun rotateCurrentPicture(targetURI: Uri) {
            try {
                // Only works for file URIs; the whole image is decoded into memory.
                val imageBitmap = BitmapFactory.decodeFile(targetURI.path)
                if (imageBitmap == null) {
                    Log.e("ImageUtil", "File not found at the specified path!")
                    return
                }
                val rotatedImage = rotatePicture(imageBitmap, targetURI.path)
                // Overwritten as JPEG at quality 80 even when no rotation was needed. The written
                // file carries no EXIF orientation, so the rotation is not applied twice.
                FileOutputStream(targetURI.path).use { out -> rotatedImage.compress(Bitmap.CompressFormat.JPEG, 80, out) }
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
                Log.e("ImageUtil", "File not found at the specified path!")
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }

        /**
         * Rotates the specified bitmap so it is in the correct orientation to be displayed.
         *
         * @param bitmap   The bitmap to rotate.
         * @param filePath The file path the bitmap image is located at.
         *
         * @return The rotated bitmap image.
         */
        private fun rotatePicture(bitmap: Bitmap, filePath: String?): Bitmap {
            if(filePath == null) {
                return  bitmap
            }

            try {
                val exifInterface = ExifInterface(filePath)
                // A missing tag counts as ORIENTATION_NORMAL, which means no rotation.
                val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                // Mirrored orientations fall to 0 and are left as they are.
                val rotationAmount = when(orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }

                if(rotationAmount != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(rotationAmount.toFloat())
                    // For 90 and 270 degrees width and height swap. The final argument enables
                    // smoothing while rotating.
                    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                }
            } catch (e: IOException) {
                // If EXIF cannot be read, the original bitmap is returned unrotated.
                Log.e("ImageUtil", "Exception occurred while trying to rotate image!")
            } catch (e: IllegalArgumentException) {
                Log.e("ImageUtil", "Exception occurred while trying to rotate image!")
            }
            return bitmap
        }
    }
}
