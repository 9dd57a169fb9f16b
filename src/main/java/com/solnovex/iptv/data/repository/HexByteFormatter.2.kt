/*
 * Formats a byte as two lowercase hex digits, so 10 becomes "0a".
 */
package com.solnovex.iptv.data.repository

private object RepositoryHexByteFormatter : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence = "%02x".format(b)
}
