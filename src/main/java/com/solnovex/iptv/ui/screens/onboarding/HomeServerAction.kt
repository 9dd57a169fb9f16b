/*
 * Offers two choices, CODE and PASSWORD, in that declaration order.
 */
package com.solnovex.iptv.ui.screens.onboarding

enum class HomeServerAction {
    CODE,
    PASSWORD,
}
