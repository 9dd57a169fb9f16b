package com.solnovex.iptv.ui.screens.vod

/** İkili görsel anahtarlar. */
internal enum class EditorToggle { TITLES, HERO, HIDE_POSTERLESS }
