/*
 * Lists the three kinds a toast can be shown as.
 */
package com.solnovex.iptv.ui.screens.watchlist

enum class ToastType {
    SUCCESS, ERROR, INFO
}
