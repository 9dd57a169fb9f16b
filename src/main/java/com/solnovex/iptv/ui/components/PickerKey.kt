/*
 * Names the four directions plus center as distinct keys.
 */
package com.solnovex.iptv.ui.components

enum class PickerKey { UP, DOWN, LEFT, RIGHT, CENTER }
