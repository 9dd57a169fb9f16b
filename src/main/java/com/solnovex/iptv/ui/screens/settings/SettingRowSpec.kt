/*
 * Describes settings rows as data in five sealed variants that share a key, so a renderer can
 * branch on the type. Action, Value and Toggle carry their display text and a callback, Info holds
 * only composable content, and Custom draws its own content from the focus state.
 */
package com.solnovex.iptv.ui.screens.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Bir ayarlar satırını veri olarak taşır; [actionCount] satırın kaç ayrı
 * eylemden oluştuğunu, [focusable] satırın fokus alıp alamayacağını söyler.
 */
sealed class SettingRowSpec(val key: String) {
    /**
     * Defaults to one; only Custom overrides it.
     */
    open val actionCount: Int
        get() = 1
    /**
     * True for every variant except Info.
     */
    open val focusable: Boolean
        get() = true

    class Action(
        key: String,
        val icon: ImageVector,
        val title: String,
        val subtitle: String,
        val actionIcon: ImageVector,
        val onClick: () -> Unit,
    ) : SettingRowSpec(key)

    class Value(
        key: String,
        val icon: ImageVector,
        val title: String,
        val subtitle: String,
        val value: String,
        val valueIcon: ImageVector? = null,
        val onClick: () -> Unit,
    ) : SettingRowSpec(key)

    class Toggle(
        key: String,
        val icon: ImageVector,
        val title: String,
        val subtitle: String,
        val checked: Boolean,
        val locked: Boolean = false,
        val onToggle: (Boolean) -> Unit,
    ) : SettingRowSpec(key)

    /** Düğmesiz, fokuslanamayan salt-bilgi satırları. */
    class Info(
        key: String,
        val content: @Composable () -> Unit,
    ) : SettingRowSpec(key) {
        override val focusable: Boolean
            get() = false
    }

    /**
     * onPress receives the index of the pressed action; content gets the focused flag and the
     * focused index.
     */
    class Custom(
        key: String,
        private val actions: Int,
        val onPress: (Int) -> Unit,
        val content: @Composable (focused: Boolean, focusedIndex: Int) -> Unit,
    ) : SettingRowSpec(key) {
        /**
         * Clamps to at least one, so actions of 0 or -2 both give 1.
         */
        override val actionCount: Int
            get() = actions.coerceAtLeast(1)
    }
}
