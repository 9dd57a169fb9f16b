/*
 * Mirrors the active profile's continue-watching list into the Android TV Watch Next provider.
 * refreshForCurrentProfile takes up to MAX_WATCH_NEXT items from TraktRepository, deletes this
 * app's existing rows, and inserts one ContentValues row per item, built by toWatchNextValues.
 * Each row's internal provider id includes the profile id. Each row's intent URI reopens
 * MainActivity with extras naming the title and, for series, the episode.
 */
package com.solnovex.iptv.data.repository

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import android.os.Build
import com.solnovex.iptv.MainActivity
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.util.DeviceType
import com.solnovex.iptv.util.detectDeviceType
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The launcher's "continue watching" row (Android TV Watch Next / home screen channel) for the
 * active profile, built from Trakt and local continue-watching.
 */
@Singleton
class LauncherContinueWatchingRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val profileManager: ProfileManager,
    private val traktRepository: TraktRepository,
    private val watchHistoryRepository: WatchHistoryRepository,
) {
    /**
     * Replaces this app's Watch Next programs with the active profile's continue-watching list;
     * each entry's intent carries a [LauncherContinueWatchingRequest] (MainActivity's launcher extras).
     * Nothing on phones and tablets, or before Android 8 (no Watch Next).
     */
    suspend fun refreshForCurrentProfile() {
        // The Watch Next provider starts at API 26 (O). On older versions and on any device not
        // detected as TV, the method returns before any fetch or provider call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || detectDeviceType(context) != DeviceType.TV) return
        val items = traktRepository.getContinueWatching().take(MAX_WATCH_NEXT)
        withContext(Dispatchers.IO) {
            val resolver = context.contentResolver
            val uri = TvContract.WatchNextPrograms.CONTENT_URI
            // A provider only lets an app delete its own rows.
            resolver.delete(uri, null, null)
            val now = System.currentTimeMillis()
            // Engagement times go down by one millisecond per list position (now, now-1, now-2,
            // …), so rows keep the list's order when the launcher sorts by engagement. For
            // example, the third item gets now - 2.
            items.forEachIndexed { index, item ->
                resolver.insert(uri, item.toWatchNextValues(now - index))
            }
        }
    }

    private fun ContinueWatchingItem.toWatchNextValues(engagedAt: Long) = ContentValues().apply {
        val tv = mediaType == MediaType.TV
        put(TvContract.WatchNextPrograms.COLUMN_TYPE,
            if (tv) TvContract.WatchNextPrograms.TYPE_TV_EPISODE else TvContract.WatchNextPrograms.TYPE_MOVIE)
        // An item flagged as up next, or with a progress value of 3 or less, is sent as "next"
        // rather than "continue". For example, progress 2 gives NEXT and progress 40 gives
        // CONTINUE.
        put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE,
            if (isUpNext || progress <= 3) TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_NEXT
            else TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
        put(TvContract.WatchNextPrograms.COLUMN_TITLE, title)
        if (tv) {
            put(TvContract.WatchNextPrograms.COLUMN_SEASON_DISPLAY_NUMBER, season?.toString())
            put(TvContract.WatchNextPrograms.COLUMN_EPISODE_DISPLAY_NUMBER, episode?.toString())
            put(TvContract.WatchNextPrograms.COLUMN_EPISODE_TITLE, episodeTitle)
        }
        put(TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI, backdropPath ?: posterPath)
        // Profile id, media type and TMDB id together keep rows of different profiles, and a movie
        // and a series sharing an id, apart.
        put(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, "${profileManager.getProfileIdSync()}:$mediaType:$id")
        put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, engagedAt)
        // Duration and position are written only when a duration is known. Seconds are turned into
        // milliseconds, e.g. 5400 s becomes 5400000.
        if (durationSeconds > 0) {
            put(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS, (durationSeconds * 1000).toInt())
            put(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, (resumePositionSeconds * 1000).toInt())
        }
        val intent = Intent(context, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_LAUNCHER_MEDIA_TYPE, mediaType.name)
            .putExtra(MainActivity.EXTRA_LAUNCHER_TMDB_ID, id)
        // The season and episode extras are added only when both are known; otherwise a series
        // entry opens the title without an episode.
        if (tv && season != null && episode != null) {
            intent.putExtra(MainActivity.EXTRA_LAUNCHER_SEASON, season).putExtra(MainActivity.EXTRA_LAUNCHER_EPISODE, episode)
        }
        put(TvContract.WatchNextPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME))
    }
}

/**
 * Cap on the rows written per refresh; extra continue-watching items are dropped.
 */
private const val MAX_WATCH_NEXT = 20
