/*
 * Serializable payload carrying one subtitle string under the key default_subtitle; the field
 * accepts null.
 */
package com.solnovex.iptv.data.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.solnovex.iptv.data.repository.AuthRepository.saveDefaultSubtitleToProfile.SubtitleUpdate")
data class SubtitleUpdate(val default_subtitle: String?)
