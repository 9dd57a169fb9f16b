package com.solnovex.iptv.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Modal açılış/kapanış animasyon durumu: kapanış [close] ile [progress] 0'a oynatılır,
 * ardından geri çağrı yapılır (150ms).
 */
@Stable
class ModalState(private val scope: CoroutineScope) {

    internal val progress = Animatable(0f)

    /** Kapanış oynatılıyor — çift tıklamayı ve tuş sızıntısını engeller. */
    var closing by mutableStateOf(false)
        private set

    /** Kapanış animasyonunu oynatıp sonunda [then]'i çağırır. */
    fun close(then: () -> Unit) {
        // closing is never cleared here, so then runs at most once per instance.
        if (closing) return
        closing = true
        scope.launch {
            // then is called only after the animation finishes. If scope is cancelled first, it is
            // never called.
            progress.animateTo(0f, tween(150, easing = FastOutSlowInEasing))
            then()
        }
    }
}
