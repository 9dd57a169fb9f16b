/*
 * Serializable payload carrying one addons string under the key addons, with a fixed serial name.
 */
package com.solnovex.iptv.data.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.solnovex.iptv.data.repository.AuthRepository.saveAddonsToProfile.AddonsUpdate")
data class AddonsUpdate(val addons: String)
