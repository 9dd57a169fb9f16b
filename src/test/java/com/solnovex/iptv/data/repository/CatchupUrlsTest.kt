/*
 * Checks CatchupUrls.candidates, which lists catch-up URLs for a program on a channel. An expanded
 * catchupSource template comes first, then append or flussonic URLs from the catch-up type, then
 * Xtream timeshift URLs when credentials are given. A fixed now, 600 s into the program, drives
 * the offset and lutc values. xtreamFromLiveUrl recovers credentials and a stream id from a live
 * URL.
 */
package com.solnovex.iptv.data.repository

import com.solnovex.iptv.data.model.IptvChannel
import com.solnovex.iptv.data.model.IptvProgram
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CatchupUrlsTest {
    // 10:00:00 to 11:30:30 UTC: 91 whole minutes rounded up, 5430 s.
    private val start = Instant.parse("2024-03-05T10:00:00Z").toEpochMilli()
    private val program = IptvProgram("News", null, start, start + 5_430_000L)
    /**
     * now is 600 s into the program, so {offset} is 600 and lutc is start + 600 = 1709633400.
     */
    private val now = start + 600_000L

    private fun channel(url: String, type: String? = null, source: String? = null) =
        IptvChannel(id = "1", name = "Ch", streamUrl = url, catchupType = type, catchupSource = source)

    /**
     * Defaults: no credentials, stream id 7, no server time offset, and the fixed now.
     */
    private fun urls(ch: IptvChannel, creds: CatchupUrls.Creds? = null, id: Int? = 7, offset: Long = 0L, p: IptvProgram = program) =
        CatchupUrls.candidates(ch, p, creds, id, offset, now)

    @Test
    fun templateExpandsTokensAndDates() {
        // {utcend} is 1709632800 + 5430 = 1709638230. {duration:60} divides the seconds and
        // truncates, 5430 / 60 = 90.5 giving 90. {start:pattern} formats the start, and &amp; is
        // decoded to &.
        val source = "http://cu.example/{Y}/{m}/{d}/{H}-{M}-{S}?s=\${start}&e={utcend}&l=\$lutc&o={offset}" +
            "&d={duration}&ds={duration_sec}&dd={duration:60}&id={stream_id}&f={start:yyyyMMddHHmm}&amp;x=1"
        assertEquals(
            listOf(
                "http://cu.example/2024/03/05/10-00-00?s=1709632800&e=1709638230&l=1709633400&o=600" +
                    "&d=91&ds=5430&dd=90&id=7&f=202403051000&x=1"
            ),
            urls(channel("http://h/live/u/p/7.ts", source = source)),
        )
        // A program that has not started yet has offset 0.
        val future = IptvProgram("Later", null, now + 60_000L, now + 120_000L)
        assertEquals(listOf("http://c/0"), urls(channel("http://h/x", source = "http://c/{offset}"), p = future))
    }

    @Test
    fun unusableScaleOrDatePatternStaysAsWritten() {
        // A zero divisor and an unusable pattern leave their tokens untouched rather than failing.
        assertEquals(
            listOf("http://c/{duration:0}/{end:b}"),
            urls(channel("http://h/x", source = "http://c/{duration:0}/{end:b}")),
        )
    }

    @Test
    fun relativeTemplatesResolveAgainstStreamUrl() {
        // A path template replaces the stream's path and query; https's default port 443 is
        // dropped, while 8080 is kept.
        assertEquals(listOf("https://h.example/ts/1709632800.ts"),
            urls(channel("https://h.example:443/live/a.m3u8?t=z", source = "/ts/{utc}.ts")))
        assertEquals(listOf("http://h.example:8080/ts/1709632800.ts"),
            urls(channel("http://h.example:8080/live/a.m3u8", source = "/ts/{utc}.ts")))
        // "?" replaces the stream's query, "&" appends after it.
        assertEquals(listOf("http://h/a.m3u8?utc=1709632800"),
            urls(channel("http://h/a.m3u8?t=z", source = "?utc={utc}")))
        assertEquals(listOf("http://h/a.m3u8?t=z&utc=1709632800"),
            urls(channel("http://h/a.m3u8?t=z", source = "&utc={utc}")))
    }

    @Test
    fun appendAndFlussonicModesAddTheirOwnUrlsBeforeXtream() {
        // The type is trimmed and case-insensitive; append adds utc as the start and lutc as now,
        // both in seconds.
        assertEquals(listOf("http://h/ch.m3u8?utc=1709632800&lutc=1709633400"),
            urls(channel("http://h/ch.m3u8", type = " Append ")))
        // flussonic appends only utc, after the existing query with &.
        assertEquals(listOf("http://h/ch.m3u8?t=1&utc=1709632800"),
            urls(channel("http://h/ch.m3u8?t=1", type = "flussonic")))
        // shift gives the same URL as append, and the Xtream URLs follow with the 91-minute
        // duration.
        val withXtream = urls(channel("http://h/ch.m3u8", type = "shift"), CatchupUrls.Creds("http://x", "u", "p"))
        assertEquals("http://h/ch.m3u8?utc=1709632800&lutc=1709633400", withXtream[0])
        assertTrue(withXtream[1].startsWith("http://x/timeshift/u/p/91/"))
    }

    @Test
    fun templateDatesTakeServerOffsetOnlyOutsideAppendAndFlussonic() {
        val hour = 3_600_000L
        // A one-hour server offset moves template dates from 10 to 11, but not in append mode.
        assertEquals("http://c/11", urls(channel("http://h/x", source = "http://c/{H}"), offset = hour)[0])
        assertEquals("http://c/10", urls(channel("http://h/x", type = "append", source = "http://c/{H}"), offset = hour)[0])
    }

    @Test
    fun programMarkedWithoutCatchupGivesNothing() {
        val ch = channel("http://h/x", type = "append")
        // catchupAvailable false gives no URL; null counts as available.
        assertEquals(emptyList<String>(), urls(ch, p = program.copy(catchupAvailable = false)))
        assertEquals(1, urls(ch, p = program.copy(catchupAvailable = null)).size)
    }

    @Test
    fun xtreamUrlsEncodeCredentialsAndStart() {
        // In paths the space becomes %20 and the password's slash is encoded twice as %252F. In
        // query strings the slash is %2F and the start's colon is %3A.
        val all = urls(channel("http://x:8080/live/a/b/7.ts"), CatchupUrls.Creds("http://x:8080", "us er", "p/w+"))
        // Whole-minute start and no offset: four distinct start forms, seven URLs each.
        assertEquals(28, all.size)
        assertEquals(
            listOf(
                "http://x:8080/timeshift/us%20er/p%252Fw%2B/91/2024-03-05:10-00/7.ts",
                "http://x:8080/timeshift/us%20er/p%252Fw%2B/91/2024-03-05:10-00/7",
                "http://x:8080/streaming/timeshift.php?username=us%20er&password=p%2Fw%2B&stream=7&start=2024-03-05%3A10-00&duration=91",
                "http://x:8080/timeshift.php?username=us%20er&password=p%2Fw%2B&stream=7&start=2024-03-05%3A10-00&duration=91",
                "http://x:8080/streaming/timeshift.php?username=us%20er&password=p%2Fw%2B&stream_id=7&start=2024-03-05%3A10-00&duration=91",
                "http://x:8080/timeshift.php?username=us%20er&password=p%2Fw%2B&stream_id=7&start=2024-03-05%3A10-00&duration=91",
                "http://x:8080/timeshift/us%20er/p%252Fw%2B/91/2024-03-05:10-00/7.m3u8",
            ),
            all.take(7),
        )
        // Items 7, 14 and 21 begin the other three forms' blocks: dashed with seconds, spaced with
        // seconds, and spaced without them.
        assertEquals("http://x:8080/timeshift/us%20er/p%252Fw%2B/91/2024-03-05:10-00-00/7.ts", all[7])
        assertEquals("http://x:8080/timeshift/us%20er/p%252Fw%2B/91/2024-03-05%2010:00:00/7.ts", all[14])
        assertEquals("http://x:8080/timeshift/us%20er/p%252Fw%2B/91/2024-03-05%2010:00/7.ts", all[21])
    }

    @Test
    fun xtreamStartFormsPutShiftedFirstAndSecondsFirstOffTheMinute() {
        // A start 30 s past the minute makes the duration 90 minutes, and a one-hour offset gives
        // eight start forms, 8 × 7 = 56. The shifted dashed-seconds form leads, its unshifted twin
        // is at 7, shifted spaced-seconds is at 14, and the minute forms start at 28.
        val p = program.copy(startUtcMillis = start + 30_000L)
        val all = urls(channel("http://x/live/u/p/7.ts"), CatchupUrls.Creds("http://x", "u", "p"), offset = 3_600_000L, p = p)
        assertEquals(56, all.size)
        assertEquals("http://x/timeshift/u/p/90/2024-03-05:11-00-30/7.ts", all[0])
        assertEquals("http://x/timeshift/u/p/90/2024-03-05:10-00-30/7.ts", all[7])
        assertEquals("http://x/timeshift/u/p/90/2024-03-05%2011:00:30/7.ts", all[14])
        assertEquals("http://x/timeshift/u/p/90/2024-03-05:11-00/7.ts", all[28])
    }

    /**
     * The base keeps the path before /live, %40 is decoded, and the id comes from the last segment
     * without its extension.
     */
    @Test
    fun xtreamFromLiveUrlSplitsCredentials() {
        // A "+" in a path segment is a literal plus, %40 is "@".
        assertEquals(
            CatchupUrls.Creds("http://h.example:8080/panel", "us@er", "p+ss") to 123,
            CatchupUrls.xtreamFromLiveUrl("http://h.example:8080/panel/live/us%40er/p+ss/123.ts"),
        )
        // Port 443 is dropped for https, and an id with no extension is accepted.
        assertEquals(CatchupUrls.Creds("https://h.example", "u", "p") to 5,
            CatchupUrls.xtreamFromLiveUrl("https://h.example:443/live/u/p/5"))
        assertNull(CatchupUrls.xtreamFromLiveUrl("not a url"))
        // A path that isn't under /live gives null.
        assertNull(CatchupUrls.xtreamFromLiveUrl("http://h/movie/u/p/1.mp4"))
        // An id beyond Int's range gives null.
        assertNull(CatchupUrls.xtreamFromLiveUrl("http://h/live/u/p/99999999999.ts"))
    }
}
