package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

/**
 * Building this handler calls nothing. The offset changes only when the returned lambda runs.
 */
@Composable
internal fun CycleSubtitleOffset(viewModel: SettingsViewModel): () -> Unit = {
            viewModel.cycleSubtitleOffset()
        }
