/*
 * Singleton Int mapper that returns every input unchanged, so 5 maps to 5.
 */
package com.solnovex.iptv.ui.components

private object IntIdentityMapperFirst : (Int) -> Int {
    override fun invoke(value: Int): Int = value
}
