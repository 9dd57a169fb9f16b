package com.solnovex.iptv.ui.screens.player

import com.solnovex.iptv.data.model.StreamSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Issue 14: the player, opened from the details page against the stand-in add-on and IPTV panel. */
class PlayerScreenTest : PlayerTestBase() {
    /** The auto-play rules: minimum quality, the route's source, and a single source. */
    @Test
    fun autoplayRules() {
        fun s(name: String, addon: String = "a", quality: String = "", url: String? = "http://x/$name") =
            StreamSource(name, addon, addon, quality, null, url = url)
        val hd = s("HD", quality = "720p")
        val fhd = s("FHD", quality = "1080p")
        val vod = s("VOD", addon = "iptv_xtream_vod")
        val all = listOf(hd, vod, fhd)
        assertEquals(fhd, chooseAutoplayStream(all, "Any", false, null, null))
        assertEquals(fhd, chooseAutoplayStream(all, "1080p", false, null, null))
        // Nothing reaches 4K: no auto-play, the user picks.
        assertNull(chooseAutoplayStream(all, "4K", false, null, null))
        // The route's add-on and source name win over the ranking.
        assertEquals(vod, chooseAutoplayStream(all, "Any", false, "iptv_xtream_vod", "VOD"))
        // A lone stream under the minimum plays only with "single source" on; a stream without URL never.
        assertNull(chooseAutoplayStream(listOf(vod), "720p", false, null, null))
        assertEquals(vod, chooseAutoplayStream(listOf(vod), "720p", true, null, null))
        assertNull(chooseAutoplayStream(listOf(s("x", url = null)), "Any", true, null, null))
        assertTrue(chooseAutoplayStream(emptyList(), "Any", true, null, null) == null)
    }
}
