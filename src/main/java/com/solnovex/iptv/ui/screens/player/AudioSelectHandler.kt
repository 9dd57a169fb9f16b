/*
 * Applies a chosen audio track to an ExoPlayer, then closes the subtitle menu and returns focus to
 * its button. Each call rewrites the player's track selection parameters, updates the shared
 * selected-index state, and schedules a delayed focus request on the given coroutine scope.
 */
package com.solnovex.iptv.ui.screens.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AudioSelectHandler(
    private val exoPlayer: ExoPlayer,
    private val coroutineScope: CoroutineScope,
    private val audioTracks: MutableState<List<AudioTrackInfo>>,
    private val selectedAudioIndex: MutableIntState,
    private val showSubtitleMenu: MutableState<Boolean>,
    private val showControls: MutableState<Boolean>,
    private val subtitleButtonFocusRequester: FocusRequester
) : (AudioTrackInfo) -> Unit {

    override fun invoke(track: AudioTrackInfo) {
        val params = exoPlayer.trackSelectionParameters
            .buildUpon()
            .setPreferredAudioLanguage(track.language)
            .apply {
                val trackGroups = exoPlayer.currentTracks.groups
                // The group index comes from an earlier track list, so the bounds and type checks
                // stop a stale index from overriding a group that is gone or no longer audio. In
                // that case only the preferred language is applied.
                if (track.groupIndex < trackGroups.size &&
                    trackGroups[track.groupIndex].type == C.TRACK_TYPE_AUDIO
                ) {
                    setOverrideForType(
                        TrackSelectionOverride(
                            trackGroups[track.groupIndex].mediaTrackGroup,
                            track.trackIndex
                        )
                    )
                }
            }
            .build()
        exoPlayer.trackSelectionParameters = params

        // Finds the track by its group and track position; when there is no match, indexOfFirst
        // gives -1 and the track's own index field is used instead.
        val matchIndex = audioTracks.value.indexOfFirst {
            it.groupIndex == track.groupIndex && it.trackIndex == track.trackIndex
        }.takeIf { it >= 0 } ?: track.index
        selectedAudioIndex.intValue = matchIndex

        showSubtitleMenu.value = false
        showControls.value = true
        // Give focus back to the subtitle button once the menu has closed
        coroutineScope.launch {
            delay(150)
            try {
                subtitleButtonFocusRequester.requestFocus()
            } catch (_: Exception) {
            }
        }
    }
}
