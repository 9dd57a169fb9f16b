/*
 * Action that takes no arguments and does nothing; calling it has no effect.
 */
package com.solnovex.iptv.ui.screens.home

internal object HomeInputLayerNoOpAction3 : Function0<Unit> {
            override fun invoke() {
            }
        }
