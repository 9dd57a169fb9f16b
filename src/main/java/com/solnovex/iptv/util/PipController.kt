package com.solnovex.iptv.util

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Shared picture-in-picture state between the player and the activity: the player marks playback
 * as eligible (with the video's aspect ratio) and clears it when it goes away; the activity enters
 * PiP on leave when eligible and reports PiP mode changes back.
 */
@Singleton
class PipController @Inject constructor() {

    /** Whether leaving the app should enter PiP, and with which aspect ratio. */
    data class Eligibility(
        val isEligible: Boolean = false,
        val aspectRatioWidth: Int = 16,
        val aspectRatioHeight: Int = 9,
    )

    private val _eligibility = MutableStateFlow(Eligibility())
    val eligibility: StateFlow<Eligibility> = _eligibility.asStateFlow()

    private val _isInPipMode = MutableStateFlow(false)
    val isInPipMode: StateFlow<Boolean> = _isInPipMode.asStateFlow()

    /** Playback of a [width] × [height] video may go to PiP. */
    fun setEligible(width: Int, height: Int) {
        _eligibility.value = Eligibility(true, width, height)
    }

    fun clearEligible() {
        _eligibility.value = Eligibility()
    }

    fun setInPipMode(inPipMode: Boolean) {
        _isInPipMode.value = inPipMode
    }
}
