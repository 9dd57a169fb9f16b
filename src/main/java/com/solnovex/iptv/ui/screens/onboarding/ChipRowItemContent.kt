/*
 * Per-index lambda that shows items[index] as an OnboardingChip. selected and focused are both
 * compared with the index, and a click reports that index back to onClick.
 */
package com.solnovex.iptv.ui.screens.onboarding

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun ChipRowItemContent(items: List<String>, selected: Int, focused: Int, onClick: (Int) -> Unit): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    val i = index
    val isSelected = i == selected
    val isFocused = i == focused
    OnboardingChip(
        label = item,
        selected = isSelected,
        focused = isFocused,
        onClick = { onClick(i) },
    )
}
