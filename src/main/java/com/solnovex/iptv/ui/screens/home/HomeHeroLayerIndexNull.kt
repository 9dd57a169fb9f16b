/*
 * Index callback that ignores its index and always returns null.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeHeroLayerIndexNull : Function1<Int, Nothing?> {
                override fun invoke(index: Int): Nothing? {
                    return null
                }
            }
