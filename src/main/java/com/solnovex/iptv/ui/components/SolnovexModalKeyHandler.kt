package com.solnovex.iptv.ui.components

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * Pencere düzeyi tuş işleyicisi: Back/Escape kapatır; kapanış sürerken tüm tuşlar yutulur;
 * [onKey]'in işlediği tuşlar ile D-pad tuşları modal'da kalır (arka plana sızmaz).
 */
internal class SolnovexModalKeyHandler(
    private val state: ModalState,
    private val dismiss: () -> Unit,
    private val onKey: (Key) -> Boolean,
) {
    operator fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown is handled. KeyUp and other event types return false and are not consumed.
        if (event.type != KeyEventType.KeyDown) return false
        if (state.closing) return true          // kapanış süresince tüm tuşları yut
        val k = event.key
        return when {
            // Back and Escape are checked before onKey, so onKey cannot override dismissal.
            k == Key.Back || k == Key.Escape -> { dismiss(); true }
            // Basılı tutulan seçim tuşunun tekrarları yutulur.
            pickerKeyOf(event.key) == PickerKey.CENTER && event.nativeKeyEvent.repeatCount > 0 -> true
            onKey(k) -> true
            // D-pad keys that onKey declines are still consumed, so they never reach the
            // background.
            k in modalDpadKeys -> true
            else -> false
        }
    }
}
