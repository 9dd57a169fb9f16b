// Stand-in for androidx.tv:tv-foundation's lazy list (androidx.tv.foundation.lazy.list). No registry
// here serves androidx.tv, so the members the app calls are written over Compose foundation's lazy
// list, which the TV versions were built on: the scope, item scope and state are the same types.
package androidx.tv.foundation.lazy.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

typealias TvLazyListScope = LazyListScope
typealias TvLazyListItemScope = LazyItemScope
typealias TvLazyListState = LazyListState

@Composable
fun rememberTvLazyListState(): TvLazyListState = rememberLazyListState()

@Composable
fun TvLazyRow(
    modifier: Modifier = Modifier,
    state: TvLazyListState = rememberTvLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: TvLazyListScope.() -> Unit,
) = LazyRow(
    modifier = modifier,
    state = state,
    contentPadding = contentPadding,
    horizontalArrangement = horizontalArrangement,
    content = content,
)

fun <T> TvLazyListScope.itemsIndexed(
    items: List<T>,
    key: ((index: Int, item: T) -> Any)? = null,
    itemContent: @Composable TvLazyListItemScope.(index: Int, item: T) -> Unit,
) = this.items(
    count = items.size,
    key = key?.let { k -> { index: Int -> k(index, items[index]) } },
) { index -> itemContent(index, items[index]) }
