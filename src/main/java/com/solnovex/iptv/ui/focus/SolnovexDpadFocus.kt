package com.solnovex.iptv.ui.focus

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.relocation.bringIntoViewResponder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.input.key.Key

/**
 * `enableFocusRestorer` true ise önce [focusRestorer]; ardından [focusGroup] uygulanır.
 *
 * **D-pad:** Restorer varsayılan açıktır.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.solnovexDpadFocusGroup(enableFocusRestorer: Boolean = true): Modifier {
    // focusRestorer goes before focusGroup so it wraps the group. With false, the group still
    // applies but the last focused child is not restored.
    return this
        .then(if (enableFocusRestorer) Modifier.focusRestorer() else Modifier)
        .focusGroup()
}

/**
 * Çocuklardan gelen bringIntoView isteklerini ebeveyne iletmeyen sınır;
 * bunun için [SolnovexNoOpBringIntoViewResponder] kullanır.
 */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.solnovexManualBringIntoViewBoundary(): Modifier =
    this.bringIntoViewResponder(SolnovexNoOpBringIntoViewResponder)

/**
 * Only the four arrow keys count; center, Enter and Back return false.
 */
fun isSolnovexDpadNavigationKey(key: Key): Boolean =
    key == Key.DirectionLeft ||
        key == Key.DirectionRight ||
        key == Key.DirectionUp ||
        key == Key.DirectionDown

/**
 * Hatırlanan D-pad tekrar kapısı; gecikmeler değişince yeniden oluşturulur.
 */
@Composable
fun rememberSolnovexDpadRepeatGate(
    base: Long = 82L,
    initialDelay: Long = base,
    repeatDelay: Long = base,
): SolnovexDpadRepeatGate =
    remember(initialDelay, repeatDelay) { SolnovexDpadRepeatGate(initialDelay, repeatDelay) }
