package com.solnovex.iptv.data.repository

// Formats a byte as two lowercase hex digits.
internal object HexByteFormatter : (Byte) -> CharSequence {
    /**
     * Negative bytes still give two digits, for example -1 formats as ff.
     */
    override fun invoke(b: Byte): CharSequence = "%02x".format(b)
}
