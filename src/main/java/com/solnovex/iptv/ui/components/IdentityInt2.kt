/*
 * Another function object that returns its Int argument unchanged.
 */
package com.solnovex.iptv.ui.components

private object IdentityInt2 : (Int) -> Int { override fun invoke(p1: Int): Int = p1 }
