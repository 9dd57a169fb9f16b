package com.solnovex.iptv.ui.screens.settings

/** Ana ekrana eklenecek bir sunucu kütüphanesi + onun gösterilecek adı. */
data class HomeServerLibraryChoice(
    val connectionId: String,
    val serverLabel: String,
    val collectionId: String,
    val collectionName: String,
    val collectionType: String,
    val onHome: Boolean,
)
