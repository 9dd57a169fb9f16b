/*
 * Checks the hidden-content list in three ways: names and TMDB ids are matched per scope, edits
 * that change nothing return the same instance, and JSON decoding drops bad entries. A shared list
 * of two entries, one movie item and one live category, backs all three tests. The last test also
 * reads that list back from a DataStore Preferences object stored under HIDDEN_CONTENT_KEY.
 */
package com.solnovex.iptv.data.repository

import android.app.Application
import androidx.datastore.preferences.core.preferencesOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HiddenContentTest {
    /**
     * The double space in the name lets the test show that the normalized match folds it. The TMDB
     * id 42 is what lets a differently punctuated title still match.
     */
    private val dune = HiddenEntry(HiddenScope.MOVIE, HiddenKind.ITEM, "Dune  Part Two", tmdbId = 42)
    private val sports = HiddenEntry(HiddenScope.LIVE, HiddenKind.CATEGORY, "Sports")
    private val content = HiddenContent(listOf(dune, sports))

    @Test
    fun matchingIsPerScopeByNormalizedNameOrTmdbId() {
        assertEquals("the office", HiddenContent.normalize("  The \t Office "))
        // Whitespace and case differ from the stored name, but the normalized forms are equal, so
        // this counts as hidden.
        assertTrue(content.isHidden(HiddenScope.MOVIE, " dune part  TWO", null))
        // The name has a colon that the stored name lacks, so the test relies on the matching TMDB
        // id here.
        assertTrue(content.isHidden(HiddenScope.MOVIE, "Dune: Part Two", null, tmdbId = 42))
        assertTrue(content.isHidden(HiddenScope.LIVE, "Any", " SPORTS "))
        // Name, category and id all match, but no entry is in SERIES scope, so nothing is hidden.
        assertFalse(content.isHidden(HiddenScope.SERIES, "Dune Part Two", "Sports", tmdbId = 42))
        // A category entry hides no item of that name.
        assertFalse(content.isItemHidden(HiddenScope.LIVE, "Sports"))
    }

    @Test
    fun editsReturnSameInstanceWhenNothingChanges() {
        // The name normalizes to the stored one, so adding it returns the very same object even
        // though addedAt differs.
        assertSame(content, content + dune.copy(name = "dune part two", addedAt = 9))
        // An entry with a blank name is likewise refused without making a new instance.
        assertSame(content, content + sports.copy(name = " "))
        assertSame(content, content - "movie:item:nothing")
        // Removal goes by the entry's id string, and an unknown id leaves the instance untouched.
        assertEquals(listOf(sports), (content - dune.id).entries)
        // toggle removes an entry that is already present. An entry in a new scope is appended at
        // the end.
        assertEquals(listOf(sports), content.toggle(dune).entries)
        assertEquals(listOf(dune, sports, dune.copy(scope = HiddenScope.SERIES)),
            content.toggle(dune.copy(scope = HiddenScope.SERIES)).entries)
    }

    @Test
    fun decodeSkipsBadEntriesAndRoundTripsEncode() {
        assertEquals(content, HiddenContent.decode(HiddenContent.encode(content)))
        // Only the first of these six entries is expected to survive. Its name is trimmed to "A"
        // and its non-numeric tmdb becomes null. The second duplicates it after normalizing, and
        // the rest are dropped for their scope, kind, blank name or not being an object.
        val raw = """{"entries":[
            {"s":"movie","k":"item","n":" A ","tmdb":"x","at":5},
            {"s":"movie","k":"item","n":"a","tmdb":7},
            {"s":"tv","k":"item","n":"B"},
            {"s":"live","k":"group","n":"C"},
            {"s":"live","k":"cat","n":"  "},
            "junk"]}"""
        assertEquals(listOf(HiddenEntry(HiddenScope.MOVIE, HiddenKind.ITEM, "A", null, 5)), HiddenContent.decode(raw).entries)
        // Malformed JSON gives an empty list rather than an exception.
        assertTrue(HiddenContent.decode("{not json").isEmpty())
        assertTrue(HiddenContent.decode(null).isEmpty())
        // Preferences without the key read as an empty list, the same as null input.
        assertTrue(preferencesOf().hiddenContent().isEmpty())
        assertEquals(content, preferencesOf(HIDDEN_CONTENT_KEY to HiddenContent.encode(content)).hiddenContent())
    }
}
