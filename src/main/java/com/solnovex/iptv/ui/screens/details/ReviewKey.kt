package com.solnovex.iptv.ui.screens.details

import com.solnovex.iptv.data.model.Review

// Item key for a review: its id followed by its position in the row.
internal object ReviewKey : (Int, Review) -> Any {
    /**
     * The index keeps keys unique when reviews share an id; for example, id 7 at position 2 gives
     * "7_2".
     */
    override fun invoke(p1: Int, p2: Review): Any {
        return "${p2.id}_$p1"
    }
}
