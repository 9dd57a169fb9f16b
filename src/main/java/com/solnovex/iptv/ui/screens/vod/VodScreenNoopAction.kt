package com.solnovex.iptv.ui.screens.vod

/** Stable no-op callback. */
internal object VodScreenNoopAction : () -> Unit { override fun invoke() {} }
