package com.solnovex.iptv.ui.focus

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewResponder
import androidx.compose.ui.geometry.Rect

/** Odak alanında otomatik kaydırmayı bastıran responder; dikdörtgeni ebeveyne olduğu gibi iletir. */
@OptIn(ExperimentalFoundationApi::class)
internal object SolnovexNoOpBringIntoViewResponder : BringIntoViewResponder {
    /**
     * The rect goes up unchanged because this node adds no offset of its own.
     */
    override fun calculateRectForParent(localRect: Rect): Rect = localRect

    /**
     * Does no scrolling here and returns at once.
     */
    override suspend fun bringChildIntoView(localRect: () -> Rect?) = Unit
}
