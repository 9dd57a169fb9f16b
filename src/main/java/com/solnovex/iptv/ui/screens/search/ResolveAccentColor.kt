package com.solnovex.iptv.ui.screens.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.solnovex.iptv.ui.skin.LocalAccentColorOverride
import com.solnovex.iptv.ui.skin.accentOr

/** The accent a focused control takes: the screen's override, else the active accent, else [fallback]. */
@Composable
fun resolveAccentColor(fallback: Color): Color = LocalAccentColorOverride.current ?: accentOr(fallback)
