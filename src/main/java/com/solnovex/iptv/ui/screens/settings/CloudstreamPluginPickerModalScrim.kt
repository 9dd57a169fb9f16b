/*
 * Shows a modal list of Cloudstream plugin index entries so the user can pick one to install,
 * using D-pad keys or taps. The caller owns all state. The highlighted row comes in as safeIndex
 * and moves only when the caller handles onFocusChange and recomposes. The scroll position lives
 * in the caller's listState. Both the Enter/Center key and a row click hand the entry to onSelect,
 * but only when its install key is non-blank and not in installedPluginKeys.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Text
import androidx.tv.material3.TextButton

import com.solnovex.iptv.data.model.CloudstreamPluginIndexEntry
import com.solnovex.iptv.ui.components.ModalScrim
import com.solnovex.iptv.ui.theme.BackgroundElevated
import com.solnovex.iptv.ui.theme.SolnovexTypography
import com.solnovex.iptv.ui.theme.TextPrimary
import com.solnovex.iptv.ui.theme.TextSecondary
import com.solnovex.iptv.util.LocalDeviceType

@Composable
internal fun CloudstreamPluginPickerModal(
    title: String,
    plugins: List<CloudstreamPluginIndexEntry>,
    supportedApiVersion: Int,
    installedPluginKeys: Set<String>,
    listState: LazyListState,
    focusRequester: FocusRequester,
    onDismiss: () -> Unit,
    safeIndex: Int,
    onFocusChange: (Int) -> Unit,
    onSelect: (CloudstreamPluginIndexEntry) -> Unit,
) {
    // The scrim's click handler is onDismiss, so a tap that reaches the scrim closes the picker
    // the same way Back or Escape does.
    ModalScrim(onClick = onDismiss) {
        // Touch devices get a panel that is 94% of the available width, capped at 640dp, with 20dp
        // padding; other devices get a fixed 640dp panel with 28dp padding.
        val isTouch = LocalDeviceType.current.isTouchDevice
        Column(
            modifier = Modifier
                .then(
                    if (isTouch) {
                        Modifier.fillMaxWidth(0.94f)
                            .widthIn(max = 640.dp)
                    } else {
                        Modifier.width(640.dp)
                    },
                )
                .background(BackgroundElevated, RoundedCornerShape(16.dp))
                .padding(if (LocalDeviceType.current.isTouchDevice) 20.dp else 28.dp)
                .focusRequester(focusRequester)
                .focusable()
                .onPreviewKeyEvent { event ->
                    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // This is a preview handler on the panel, so it sees keys before any focused
                    // row button does. Returning true consumes the key and false lets it through.
                    // Only KeyDown events get this far; key-up events pass through untouched.
                    when (event.key) {
                        Key.Back, Key.Escape -> {
                            onDismiss()
                            true
                        }
                        Key.DirectionDown -> {
                            if (plugins.isNotEmpty()) {
                                // Moves one row down, clamped to the last index: with 5 plugins
                                // and safeIndex 4, the request stays at 4. The empty check avoids
                                // reporting a lastIndex of -1.
                                onFocusChange((safeIndex + 1).coerceAtMost(plugins.lastIndex))
                            }
                            true
                        }
                        Key.DirectionUp -> {
                            if (plugins.isNotEmpty()) {
                                // Up is clamped at 0, so from the first row it reports 0 again. On
                                // an empty list nothing is reported, but the key is still
                                // consumed.
                                onFocusChange((safeIndex - 1).coerceAtLeast(0))
                            }
                            true
                        }
                        Key.DirectionCenter, Key.Enter -> {
                            // If safeIndex is out of range, getOrNull yields null and nothing is
                            // selected.
                            plugins.getOrNull(safeIndex)
                                ?.takeIf { entry ->
                                    val entryKey = cloudstreamPluginInstallKey(entry.pluginUrl)
                                    // This is the same installed rule as the row click: a blank
                                    // install key never counts as installed, so such entries stay
                                    // selectable.
                                    !(installedPluginKeys.contains(entryKey) && entryKey.isNotBlank())
                                }
                                ?.let(onSelect)
                            true
                        }
                        else -> false
                    }
                },
        ) {
            Text(title, style = SolnovexTypography.sectionTitle, color = TextPrimary)
            Spacer(Modifier.height(8.dp))
            Text(
                "Supports API v$supportedApiVersion",
                style = SolnovexTypography.caption,
                color = TextSecondary.copy(alpha = 0.7f),
            )
            Spacer(Modifier.height(16.dp))
            // The list is capped at 420dp tall and scrolls within that space. Its scroll state is
            // the caller's listState.
            LazyColumn(
                modifier = Modifier.heightIn(max = 420.dp),
                state = listState,
            ) {
                itemsIndexed(plugins) { index, plugin ->
                    val privacyDomain = privacyPolicyDomain(plugin.privacyPolicyUrl)
                    val pluginKey = cloudstreamPluginInstallKey(plugin.pluginUrl)
                    val isAlreadyInstalled =
                        installedPluginKeys.contains(pluginKey) && pluginKey.isNotBlank()
                    // The highlight follows safeIndex, not Compose focus, so the tinted row is
                    // whichever index the caller last accepted from onFocusChange.
                    val isFocused = index == safeIndex
                    TextButton(
                        onClick = {
                            if (!isAlreadyInstalled) {
                                // Installed rows still render and take clicks, but a click on one
                                // does nothing.
                                onSelect(plugin)
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = ButtonDefaults.shape(RoundedCornerShape(12.dp)),
                        colors = tvButtonColors(containerColor = Color.Transparent),
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    if (isFocused) TextPrimary.copy(alpha = 0.12f) else Color.Transparent,
                                    RoundedCornerShape(12.dp),
                                )
                                .padding(10.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Text(
                                plugin.name,
                                style = SolnovexTypography.body,
                                color = TextPrimary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            // The language is cut to eight characters and then uppercased; for
                            // example, "portuguese" is shown as "PORTUGUE".
                            Text(
                                plugin.language.take(8).uppercase(),
                                style = SolnovexTypography.caption,
                                color = TextSecondary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                            if (plugin.description.isNotBlank()) {
                                Text(
                                    plugin.description,
                                    style = SolnovexTypography.caption,
                                    color = TextSecondary.copy(alpha = 0.85f),
                                    maxLines = 3,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            // This line appears only when privacyPolicyDomain returns a value that
                            // is neither null nor blank.
                            if (!privacyDomain.isNullOrBlank()) {
                                Text(
                                    "Privacy: $privacyDomain",
                                    style = SolnovexTypography.caption,
                                    color = TextSecondary.copy(alpha = 0.7f),
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            // Marks the rows that onSelect will never receive, whether by key or
                            // by click.
                            if (isAlreadyInstalled) {
                                Text(
                                    "Already installed",
                                    style = SolnovexTypography.caption,
                                    color = TextSecondary,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
