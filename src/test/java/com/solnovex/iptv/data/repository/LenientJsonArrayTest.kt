/*
 * Checks LenientJsonArray.read, which reads Items from either a JSON array or an object keyed by
 * index. Members that cannot become an Item are skipped and counted. Objects carrying account
 * fields, and scalar roots, give null instead of a list.
 */
package com.solnovex.iptv.data.repository

import com.google.gson.Gson
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LenientJsonArrayTest {
    private data class Item(val id: Int)

    private fun read(json: String) = LenientJsonArray.read<Item>(StringReader(json), Gson(), Item::class.java)

    @Test
    fun badMembersAreSkippedInArraysAndKeyedObjects() {
        /**
         * null, the string id and the bare 5 are counted as skipped. The unquoted key in {id:2} is
         * still read.
         */
        val array = read("""[{"id":1}, null, {"id":"x"}, 5, {id:2}]""")!!
        assertEquals(listOf(Item(1), Item(2)), array.items)
        assertEquals(3, array.skipped)
        val keyed = read("""{"0":{"id":1},"1":"junk","2":{"id":3}}""")!!
        assertEquals(listOf(Item(1), Item(3)), keyed.items)
        assertEquals(1, keyed.skipped)
    }

    @Test
    fun accountObjectsAndScalarRootsAreNoList() {
        assertNull(read("""{"user_info":{"auth":1},"0":{"id":1}}"""))
        assertNull(read("""{"server_info":{}}"""))
        assertNull(read("\"text\""))
    }
}
