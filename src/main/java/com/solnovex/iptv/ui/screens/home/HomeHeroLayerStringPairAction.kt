/*
 * Action taking two nullable strings that ignores both and does nothing.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeHeroLayerStringPairAction : Function2<String?, String?, Unit> {
        override fun invoke(first: String?, second: String?) {}
    }
