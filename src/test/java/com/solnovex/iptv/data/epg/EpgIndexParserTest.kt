/*
 * Checks EpgIndexParser.parse and parseNames. parse reads an index JSON into per-country pack
 * references keyed by uppercase code, plus a names file, a version and generatedAt as millis. It
 * returns null for a wrong or missing schema, for text that isn't JSON, and for an index left with
 * no usable pack. parseNames maps each key to a list of country codes.
 */
package com.solnovex.iptv.data.epg

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EpgIndexParserTest {
    /**
     * 64 uppercase hex characters, the length of a SHA-256 digest; the parser is expected to store
     * it lowercased.
     */
    private val sha = "AB".repeat(32)

    @Test
    fun parseKeepsUsablePacksUnderUppercaseCodes() {
        val index = EpgIndexParser.parse(
            """{"schema":1,"version":"v3","generatedAt":"2024-03-05T10:00:00+01:00",
              "countries":{
                "tr":{"file":"tr.json.gz","sha256":"$sha","bytes":120,"channels":40},
                "de":{"file":"de.json.gz","sha256":"$sha","keys":7},
                "xx":{"file":"../etc/passwd","sha256":"$sha"},
                "yy":{"file":"yy.gz","sha256":"abc"},
                "zz":{"sha256":"$sha"}},
              "names":{"file":"names.json","sha256":"$sha"}}"""
        )!!
        // Codes keep the JSON order and are uppercased. xx is dropped for a path with "..", yy for
        // a three-character digest, and zz for having no file.
        assertEquals(listOf("TR", "DE"), index.countries.keys.toList())
        assertEquals(EpgFileRef("tr.json.gz", 120, sha.lowercase(), 40), index.countries["TR"])
        // With no bytes field the size is 0; the count comes from channels for TR and from keys
        // for DE.
        assertEquals(EpgFileRef("de.json.gz", 0, sha.lowercase(), 7), index.countries["DE"])
        assertEquals("names.json", index.names?.file)
        // The +01:00 offset is applied, so the millis are for 09:00 UTC.
        assertEquals(1709629200000L, index.generatedAtMillis)
        assertEquals("v3", index.version)
    }

    @Test
    fun parseRejectsOtherSchemasAndIndexesWithoutPacks() {
        val pack = """"countries":{"tr":{"file":"tr.gz","sha256":"$sha"}}"""
        // An unparseable generatedAt does not reject the index; it becomes 0.
        assertEquals(0L, EpgIndexParser.parse("""{"schema":1,"generatedAt":"soon",$pack}""")?.generatedAtMillis)
        assertNull(EpgIndexParser.parse("""{"schema":2,$pack}"""))
        assertNull(EpgIndexParser.parse("""{$pack}"""))
        // A pack whose file is ".." is unusable, so the index has no packs and is rejected.
        assertNull(EpgIndexParser.parse("""{"schema":1,"countries":{"tr":{"file":"..","sha256":"$sha"}}}"""))
        assertNull(EpgIndexParser.parse("not json"))
    }

    @Test
    fun parseNamesSplitsCountryListsAndDropsEmptyOnes() {
        // Values are split on commas, trimmed and uppercased, and blanks are dropped; a key left
        // with no country is omitted.
        assertEquals(
            mapOf("trt1" to listOf("TR", "DE")),
            EpgIndexParser.parseNames("""{"keys":{"trt1":" tr, de ,,","none":" , "}}"""),
        )
        assertEquals(emptyMap<String, List<String>>(), EpgIndexParser.parseNames("[]"))
        assertEquals(emptyMap<String, List<String>>(), EpgIndexParser.parseNames("{}"))
    }
}
