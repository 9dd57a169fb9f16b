package com.solnovex.iptv.ui.screens.categorygrid

/** Hiçbir şey yapmayan işleyicinin tekil örneği. */
internal object TvGridNoOpClick : () -> Unit {
    /**
     * This is one shared instance, so every use passes the same object.
     */
    override fun invoke() { /* bilerek boş */ }
}
