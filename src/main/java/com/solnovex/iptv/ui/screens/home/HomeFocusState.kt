package com.solnovex.iptv.ui.screens.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.solnovex.iptv.data.model.MediaItem

/**
 * The D-pad position on the TV home: the focused row and card, whether the top bar has focus
 * (and which entry), and when the last move happened (elapsed realtime) to tell fast scrolling.
 */
class HomeFocusState {
    var currentRowIndex by mutableIntStateOf(0)
    var currentItemIndex by mutableIntStateOf(0)
    var isSidebarFocused by mutableStateOf(false)
    var sidebarIndex by mutableIntStateOf(0)
    var lastNavEventTime by mutableLongStateOf(0L)

    /** The card each row had focused, so coming back to a row lands where the user left it. */
    val itemIndexByRow = HashMap<Int, Int>()
}

/** Where focus was when a hero update was asked for, and what the hero showed then. */
data class HomeFocusedHeroSnapshot(
    val rowIndex: Int,
    val itemIndex: Int,
    val focusedItemKey: String?,
    val heroKey: String?,
)

/** The key a card has across rows: its kind and id. */
fun homeRowItemKey(item: MediaItem): String = "${item.mediaType}_${item.id}"
