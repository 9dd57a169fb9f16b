/*
 * Turns remote-control key-down events into focus moves over a grid of media items and a back
 * button. The results go into three caller-owned state holders: a back-focused flag, the focused
 * row and the focused column. The row and column are kept while the back button has focus, so
 * pressing right or down returns to the same cell. Handled keys return true to consume the event;
 * key-up events and other keys return false. Moving down near the last rows asks the view model to
 * load more items.
 */
package com.solnovex.iptv.ui.screens.categorygrid

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.solnovex.iptv.data.model.MediaItem
import com.solnovex.iptv.data.model.MediaType

/**
 * TV kumanda tuş dinleyicisi.
 *
 * Yön tuşlarıyla ızgara hücreleri ve geri düğmesi arasında gezinir; onay
 * tuşu seçili ögeyi açar (geri düğmesi odaktaysa geri döner), Back/Escape
 * geri döner.
 */
internal class CategoryGridKeyHandler(
    private val items: List<MediaItem>,
    private val gridColumns: Int,
    private val viewModel: CategoryGridViewModel,
    private val onBack: () -> Unit,
    private val onNavigateToDetails: (MediaType, Int, String?) -> Unit,
    private val backFocusedDelegate: MutableState<Boolean>,
    private val gridColDelegate: MutableIntState,
    private val gridRowDelegate: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Key-up and other event types are left unconsumed, so each press moves focus once.
        if (event.type != KeyEventType.KeyDown) return false
        val currentItems = items
        val gridColumns = gridColumns
        // This is the zero-based index of the last row, not a row count. For example, 13 items in
        // 5 columns gives 12 / 5 = 2, so rows 0 to 2; an empty list also gives 0.
        val totalRows = if (currentItems.isEmpty()) 0 else (currentItems.size - 1) / gridColumns
        return when (event.key) {
            Key.DirectionLeft -> {
                // The back button is the leftmost stop, so the key is consumed with no change.
                if (backFocusedDelegate.value) return true
                if (gridColDelegate.intValue > 0) gridColDelegate.intValue = gridColDelegate.intValue - 1
                else backFocusedDelegate.value = true
                true
            }
            Key.DirectionRight -> {
                // From the back button, focus returns to the saved cell without moving it.
                if (backFocusedDelegate.value) backFocusedDelegate.value = false
                else {
                    val isLast = gridRowDelegate.intValue == totalRows
                    // The last row may be partial. With 13 items in 5 columns, its highest column
                    // is 12 % 5 = 2.
                    val maxCol = if (isLast) (currentItems.size - 1) % gridColumns else gridColumns - 1
                    if (gridColDelegate.intValue < maxCol) gridColDelegate.intValue = gridColDelegate.intValue + 1
                }
                true
            }
            // Up from row 0 moves focus to the back button; up while the back button has focus is
            // consumed with no change.
            Key.DirectionUp -> {
                if (!backFocusedDelegate.value) {
                    if (gridRowDelegate.intValue > 0) {
                        gridRowDelegate.intValue = gridRowDelegate.intValue - 1
                        val isLast = gridRowDelegate.intValue == totalRows
                        val maxCol = if (isLast) (currentItems.size - 1) % gridColumns else gridColumns - 1
                        // Clamps the column so focus never lands past the end of a partial row.
                        gridColDelegate.intValue = minOf(gridColDelegate.intValue, maxCol)
                    } else backFocusedDelegate.value = true
                }
                true
            }
            Key.DirectionDown -> {
                if (backFocusedDelegate.value) backFocusedDelegate.value = false
                else if (gridRowDelegate.intValue < totalRows) {
                    gridRowDelegate.intValue = gridRowDelegate.intValue + 1
                    val isLast = gridRowDelegate.intValue == totalRows
                    val maxCol = if (isLast) (currentItems.size - 1) % gridColumns else gridColumns - 1
                    gridColDelegate.intValue = minOf(gridColDelegate.intValue, maxCol)
                    // Son satırlara yaklaşıldığında sonraki sayfayı yükle.
                    if (gridRowDelegate.intValue >= totalRows - 2) viewModel.loadMore()
                }
                true
            }
            Key.Enter, Key.DirectionCenter, Key.NumPadEnter -> {
                if (backFocusedDelegate.value) onBack()
                else {
                    // Maps the cell to a list index as row times columns plus column. For example,
                    // row 2, column 1 with 5 columns gives index 11. getOrNull turns an index past
                    // the end into a no-op.
                    val idx = gridRowDelegate.intValue * gridColumns + gridColDelegate.intValue
                    currentItems.getOrNull(idx)?.let { navigateToItem(it, onNavigateToDetails) }
                }
                true
            }
            Key.Back, Key.Escape -> {
                // Back and Escape go back whether or not the back button has focus.
                onBack()
                true
            }
            else -> false
        }
    }
}
