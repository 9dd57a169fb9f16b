/*
 * Checks CloudFieldSync, which addresses settings fields by key: g:name for a top-level field and
 * p:profile:field inside profileSettingsById. stamp compares local values with a baseline and
 * records per-field timestamps. merge takes a field from the other document only where its
 * timestamp is strictly newer, and leaves both inputs unchanged.
 */
package com.solnovex.iptv.data.repository

import android.app.Application
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudFieldSyncTest {
    private fun json(text: String) = JSONObject(text)

    @Test
    fun mergeKeysListTrackedGlobalsAndProfileFieldsWithoutNulls() {
        val root = json("""{"themeId":"x","accentColor":null,"unknown":1,
            "profileSettingsById":{"p1":{"a":1,"b":null},"p2":"junk"}}""")
        // Nulls are skipped, unknown is not a tracked global, and p2 is ignored because it isn't
        // an object.
        assertEquals(listOf("g:themeId", "p:p1:a"), CloudFieldSync.mergeKeysOf(root))
    }

    @Test
    fun profileKeysSplitAtFirstColonAndWritesCreateContainers() {
        val root = json("""{"themeId":"x","profileSettingsById":{"p1":{"a:b":7}}}""")
        // Only the first colon after the profile id splits the key, so the field name here is a:b.
        assertEquals(7, CloudFieldSync.fieldValue(root, "p:p1:a:b"))
        assertEquals("x", CloudFieldSync.fieldValue(root, "g:themeId"))
        assertNull(CloudFieldSync.fieldValue(root, "p:p9:a"))
        val empty = JSONObject()
        // Writes create profileSettingsById and the profile object when they are missing.
        CloudFieldSync.setFieldValue(empty, "p:p2:lang", "tr")
        CloudFieldSync.setFieldValue(empty, "g:themeFont", "serif")
        assertEquals("tr", empty.getJSONObject("profileSettingsById").getJSONObject("p2").getString("lang"))
        assertEquals("serif", empty.getString("themeFont"))
    }

    @Test
    fun stampPromotesOnlyChangedFieldsAndKeepsTimestampsRising() {
        val local = json("""{"themeId":"a","appLanguage":"tr"}""")
        val ts = JSONObject()
        val baseline = json("""{"g:themeId":"a"}""")
        // First sight of appLanguage: recorded without a timestamp.
        assertTrue(CloudFieldSync.stamp(local, ts, baseline, 1000L))
        assertEquals("tr", baseline.getString("g:appLanguage"))
        assertFalse(ts.has("g:appLanguage"))
        // Nothing has changed since the baseline, so stamp returns false.
        assertFalse(CloudFieldSync.stamp(local, ts, baseline, 1000L))
        ts.put("g:themeId", 1500L)
        local.put("themeId", "b")
        // themeId changed while its stamp of 1500 is ahead of now at 1000, so the new stamp is one
        // past the old, 1501, and still rises.
        assertTrue(CloudFieldSync.stamp(local, ts, baseline, 1000L))
        assertEquals(1501L, ts.getLong("g:themeId"))
        local.put("appLanguage", "en")
        CloudFieldSync.stamp(local, ts, baseline, 2000L)
        // With no earlier stamp, the change to appLanguage takes now, 2000.
        assertEquals(2000L, ts.getLong("g:appLanguage"))
        // Clearing a field touches neither baseline nor timestamp.
        local.put("themeId", JSONObject.NULL)
        assertFalse(CloudFieldSync.stamp(local, ts, baseline, 3000L))
        assertEquals("b", baseline.getString("g:themeId"))
    }

    @Test
    fun mergeTakesStrictlyNewerFieldsFromOther() {
        val base = json("""{"themeId":"base","themeFont":"base","hiddenPin":"base",
            "fieldUpdatedAt":{"g:themeId":10,"g:themeFont":20,"g:hiddenPin":5,"x:kept":1}}""")
        val other = json("""{"themeId":"other","themeFont":"other","hiddenPin":null,
            "profileSettingsById":{"p1":{"lang":"en"}},
            "fieldUpdatedAt":{"g:themeId":11,"g:themeFont":20,"g:hiddenPin":9,"p:p1:lang":3}}""")
        // themeId's 11 beats 10 and themeFont ties at 20. hiddenPin's 9 beats 5, but other's value
        // is null. p1's lang has no base stamp, while other's is 3.
        val result = CloudFieldSync.merge(base, other)
        // otherWonKeys names just the fields taken from other.
        assertEquals(setOf("g:themeId", "p:p1:lang"), result.otherWonKeys)
        assertEquals("other", result.json.getString("themeId"))
        // A tie keeps base; a newer stamp without a value is skipped.
        assertEquals("base", result.json.getString("themeFont"))
        assertEquals("base", result.json.getString("hiddenPin"))
        assertEquals("en", CloudFieldSync.fieldValue(result.json, "p:p1:lang"))
        val ts = result.json.getJSONObject(CloudFieldSync.FIELD_TS_KEY)
        assertEquals(11L, ts.getLong("g:themeId"))
        // Skipped fields keep base's stamp, and stamps that other lacks, such as x:kept, stay.
        assertEquals(5L, ts.getLong("g:hiddenPin"))
        assertEquals(1L, ts.getLong("x:kept"))
        // A field that base lacks altogether comes from other, stamped or not.
        assertEquals("x", CloudFieldSync.merge(json("{}"), json("""{"themeId":"x"}""")).json.getString("themeId"))
        // base itself is untouched.
        assertEquals("base", base.getString("themeId"))
        assertFalse(base.has("profileSettingsById"))
    }
}
