/*
 * Builds a click handler asking the view model to copy local state to the cloud.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable

@Composable
internal fun SyncLocalToCloud(viewModel: SettingsViewModel): () -> Unit = {
            viewModel.syncLocalStateToCloud()
        }
