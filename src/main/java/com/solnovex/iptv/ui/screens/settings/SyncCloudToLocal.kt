/*
 * Builds a click handler asking the view model to copy cloud state to local.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun SyncCloudToLocal(viewModel: SettingsViewModel): () -> Unit = {
            viewModel.syncCloudStateToLocal()
        }
