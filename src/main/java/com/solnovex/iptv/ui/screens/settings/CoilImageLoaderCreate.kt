/*
 * Builds a Coil image loader through OkHttpProvider, using this view model's context.
 */
package com.solnovex.iptv.ui.screens.settings

import coil.ImageLoader

import com.solnovex.iptv.network.OkHttpProvider

internal fun SettingsViewModel.createCoilImageLoader(): ImageLoader =
    OkHttpProvider.createCoilImageLoader(context)
