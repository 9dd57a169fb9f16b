// Stand-in for androidx.tv:tv-foundation's lazy grid (androidx.tv.foundation.lazy.grid). No registry
// here serves androidx.tv, so the members the app calls are written over Compose foundation's lazy
// grid, which the TV versions were built on: the scopes, cells, span and state are the same types.
package androidx.tv.foundation.lazy.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The cells of a TV grid: Compose's lazy grid cells (a typealias would not reach GridCells.Fixed). */
object TvGridCells {
    fun Fixed(count: Int): GridCells = GridCells.Fixed(count)
    fun Adaptive(minSize: Dp): GridCells = GridCells.Adaptive(minSize)
}

typealias TvGridItemSpan = GridItemSpan
typealias TvLazyGridScope = LazyGridScope
typealias TvLazyGridItemScope = LazyGridItemScope
typealias TvLazyGridItemSpanScope = LazyGridItemSpanScope
typealias TvLazyGridState = LazyGridState

@Composable
fun rememberTvLazyGridState(): TvLazyGridState = rememberLazyGridState()

@Composable
fun TvLazyVerticalGrid(
    columns: GridCells,
    modifier: Modifier = Modifier,
    state: TvLazyGridState = rememberTvLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: TvLazyGridScope.() -> Unit,
) = LazyVerticalGrid(
    columns = columns,
    modifier = modifier,
    state = state,
    contentPadding = contentPadding,
    verticalArrangement = verticalArrangement,
    horizontalArrangement = horizontalArrangement,
    content = content,
)

fun <T> TvLazyGridScope.itemsIndexed(
    items: List<T>,
    itemContent: @Composable TvLazyGridItemScope.(index: Int, item: T) -> Unit,
) = this.items(count = items.size) { index -> itemContent(index, items[index]) }
