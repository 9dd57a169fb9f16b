/*
 * Stateless singleton that returns its Int argument as is, so 7 yields 7.
 */
package com.solnovex.iptv.ui.components

private object IntIdentityMapperSecond : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
