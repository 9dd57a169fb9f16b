/*
 * Serializable pair of optional addons and email strings; fields absent from the input deserialize
 * as null.
 */
package com.solnovex.iptv.data.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.solnovex.iptv.data.repository.AuthRepository.getAddonsFromProfileFresh.AddonsProjection")
data class AddonsProjection(
    val addons: String? = null,
    val email: String? = null
)
