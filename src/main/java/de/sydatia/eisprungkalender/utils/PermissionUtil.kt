/*
 * Both checks only read the current grant state and never ask the user; requesting a permission is
 * left to the caller.
 */
package de.sydatia.eisprungkalender.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Checks the runtime permissions the web view's file chooser asks for.
 */
object PermissionUtil {
    fun isFileAccessGranted(context: Context): Boolean {
        // The manifest asks for storage up to Android 9 only; the chooser needs none after that.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun isCameraPermissionGranted(context: Context): Boolean {
        // Unlike the storage check, this check applies on every Android version.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }
}
