/*
 * Serializable payload carrying one boolean under the key auto_play_next, with a fixed serial
 * name.
 */
package com.solnovex.iptv.data.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.solnovex.iptv.data.repository.AuthRepository.saveAutoPlayNextToProfile.AutoPlayUpdate")
data class AutoPlayUpdate(val auto_play_next: Boolean)
