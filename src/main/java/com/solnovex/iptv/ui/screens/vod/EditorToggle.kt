package com.solnovex.iptv.ui.screens.vod

/** İkili görsel anahtarlar. */
private enum class EditorToggle { TITLES, HERO, HIDE_POSTERLESS }
