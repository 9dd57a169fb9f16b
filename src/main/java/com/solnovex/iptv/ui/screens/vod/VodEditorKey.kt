/*
 * D-pad keys that step() turns into focus moves and editor actions.
 */
package com.solnovex.iptv.ui.screens.vod

enum class VodEditorKey { UP, DOWN, LEFT, RIGHT, CENTER }
