package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.MediaType

/**
 * Search input: the type and title to match, plus an optional year.
 */
internal data class Unresolved(val type: MediaType, val title: String, val year: Int?)
