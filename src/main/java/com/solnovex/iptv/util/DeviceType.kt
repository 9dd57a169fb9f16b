package com.solnovex.iptv.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.compose.runtime.staticCompositionLocalOf

/** The form factor the layout is built for. */
enum class DeviceType {
    TV, PHONE, TABLET;

    /** Phones and tablets are driven by touch; a TV by the D-pad. */
    val isTouchDevice: Boolean get() = this != TV
}

/**
 * TV when the system runs in television UI mode, has the leanback feature or has no touchscreen;
 * otherwise a tablet from a smallest width of 600 dp, else a phone.
 */
fun detectDeviceType(context: Context): DeviceType {
    val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
    val pm = context.packageManager
    return when {
        uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION -> DeviceType.TV
        pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) -> DeviceType.TV
        !deviceHasTouchScreen(context) -> DeviceType.TV
        context.resources.configuration.smallestScreenWidthDp >= 600 -> DeviceType.TABLET
        else -> DeviceType.PHONE
    }
}

fun deviceHasTouchScreen(context: Context): Boolean =
    context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

/** The form factor in use (the detected one, or the one chosen in the settings). */
val LocalDeviceType = staticCompositionLocalOf { DeviceType.TV }

/** The same local under the name the crash screen uses. */
@get:JvmName("getLocalDeviceTypeLower")
val localDeviceType = LocalDeviceType

/** Whether the device has a touchscreen at all, whatever layout is in use. */
val LocalHasTouchScreen = staticCompositionLocalOf { false }
