/*
 * A composable function of a BoxScope that lays out the pairing modal. It places a full-size,
 * centered BoxWithConstraints and hands every constructor value to CloudPairModalBody unchanged.
 * The animation and glow values, the focus index and the remaining seconds arrive as State and
 * MutableIntState holders. This class passes those holders along and never reads them itself.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class CloudPairModalScrim(
    private val isMobile: Boolean,
    private val animScale: State<Float>,
    private val animAlpha: State<Float>,
    private val onDismiss: () -> Unit,
    private val focusedIndex: MutableIntState,
    private val onUseEmailPassword: () -> Unit,
    private val effectiveVerificationUrl: String,
    private val glowAlpha: State<Float>,
    private val userCode: String,
    private val isWorking: Boolean,
    private val timerText: String,
    private val remainingSeconds: MutableIntState,
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(boxScope: BoxScope) {
        // Fills the parent and centers the modal body within it, so the dialog sits in the middle
        // of the screen at any size.
        BoxWithConstraints(
            Modifier
                .fillMaxSize()
                ,
            contentAlignment = Alignment.Center,
        ) {
            // The focus index is passed as the same MutableIntState object, so any change the body
            // makes to focus is seen by whoever supplied it.
            CloudPairModalBody(
                isMobile = isMobile,
                animScale = animScale,
                animAlpha = animAlpha,
                onDismiss = onDismiss,
                focusedIndex = focusedIndex,
                onUseEmailPassword = onUseEmailPassword,
                effectiveVerificationUrl = effectiveVerificationUrl,
                glowAlpha = glowAlpha,
                userCode = userCode,
                isWorking = isWorking,
                timerText = timerText,
                remainingSeconds = remainingSeconds,
            )
        }
    }
}
