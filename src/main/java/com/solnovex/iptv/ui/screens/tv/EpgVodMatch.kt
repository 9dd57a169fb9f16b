package com.solnovex.iptv.ui.screens.tv

import com.solnovex.iptv.data.model.MediaType

/** Bir EPG başlığıyla eşleşen VOD içeriği: tür, kimlik, başlık ve (varsa) yıl. */
data class EpgVodMatch(
    val mediaType: MediaType,
    val id: Int,
    val title: String,
    val year: String?,
)
