package com.solnovex.iptv.ui.screens.player

/** Subtitle timing against the stream's own cues: the cue intervals that EmbeddedCueRecorder keeps. */
object SubtitleSyncMatcher {
    /** A cue's [text], shown from [startMs] until [endMs]. */
    data class TimedCue(val startMs: Long, val endMs: Long, val text: String)
}
