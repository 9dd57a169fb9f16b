/*
 * Callback for an index and an ad media view whose empty body ignores both arguments.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeInputLayerMediaViewAction : Function2<Int, com.google.android.gms.ads.nativead.MediaView, Unit> {
                override fun invoke(index: Int, mediaView: com.google.android.gms.ads.nativead.MediaView) {
                }
            }
