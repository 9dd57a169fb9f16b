/*
 * Function object that returns its Int argument unchanged.
 */
package com.solnovex.iptv.ui.components

private object IdentityInt1 : (Int) -> Int { override fun invoke(p1: Int): Int = p1 }
