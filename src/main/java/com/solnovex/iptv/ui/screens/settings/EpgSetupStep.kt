/*
 * Three states of an EPG setup flow; no transitions are defined here.
 */
package com.solnovex.iptv.ui.screens.settings

enum class EpgSetupStep { NONE, ASK, PICK }
