/*
 * Builds a MediaRepository from the same provider functions the app module uses. It then loads
 * custom catalog pages for addon, Trakt and MDBList sources, and the home rows, from the local
 * test server. Tests check page sizes, hasMore flags, media types and TMDB ids of the returned
 * items, and that unreadable sources fail.
 */
package com.solnovex.iptv.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogSourceType
import com.solnovex.iptv.data.model.MediaType
import com.solnovex.iptv.di.AppModule
import com.solnovex.iptv.util.AnimeMapper
import com.solnovex.iptv.testing.AppHarness
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Home rows and the custom catalog rows (addon, Trakt, MDBList) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaRepositoryCatalogTest {
    /**
     * The whole object graph is built on the first use of repo, then reused by that test instance.
     */
    private val repo: MediaRepository by lazy {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val http = AppModule.provideOkHttpClient()
        val tmdb = AppModule.provideTmdbApi(http)
        val traktApi = AppModule.provideTraktApi(http)
        // These are declared before assignment so the provider lambdas given to AuthRepository can
        // capture them. cloud is left unassigned here.
        lateinit var trakt: TraktRepository
        lateinit var cloud: CloudSyncRepository
        val auth = AuthRepository(context, { trakt }, { cloud })
        val profiles = ProfileManager(context, ProfileRepository(context, auth))
        // The sync provider throws if called, so the catalog paths tested here must not need it.
        trakt = TraktRepository(context, traktApi, tmdb, { error("no sync") }, profiles)
        val iptv = IptvRepository(context, http, profiles)
        val csService = CloudstreamRepositoryService(http)
        val streams = StreamRepository(
            context, AppModule.provideStreamApi(http), http, profiles, AnimeMapper(http), iptv, csService,
            CloudstreamPluginInstaller(context, csService), CloudstreamProviderRuntime(context),
        )
        MediaRepository(tmdb, trakt, traktApi, http, streams)
    }

    /**
     * Every catalog shares the same id and title, and only the source type, URL and optional
     * reference vary.
     */
    private fun catalog(type: CatalogSourceType, url: String, ref: String? = null) =
        CatalogConfig(id = "c", title = "C", sourceType = type, sourceUrl = url, sourceRef = ref)

    @Test
    fun catalogsOfEachSourcePageIntoTmdbTitles() = runBlocking {
        // The reference is "<type>/<id>". The first call asks for ten items from offset 0 and the
        // second for ten from offset 10. This catalog's eleven items split into a full page with
        // more to come and a last page of one.
        val addon = catalog(CatalogSourceType.ADDON, "${AppHarness.serverUrl}/addon", "movie/standin-popular")
        val first = repo.loadCustomCatalogPage(addon, 0, 10)
        val rest = repo.loadCustomCatalogPage(addon, 10, 10)
        assertEquals(10, first.items.size)
        assertTrue(first.hasMore)
        assertEquals(1, rest.items.size)
        assertFalse(rest.hasMore)
        assertTrue((first.items + rest.items).all { it.mediaType == MediaType.MOVIE && it.title.isNotBlank() })

        // The source is a Trakt list's web URL. The expected result lists TMDB ids in list order,
        // mixing movies and shows.
        val trakt = repo.loadCustomCatalogPage(catalog(CatalogSourceType.TRAKT, "https://trakt.tv/users/standin-viewer/lists/weekend-picks"), 0, 20)
        assertEquals(listOf(MediaType.MOVIE to 910001, MediaType.TV to 920005, MediaType.MOVIE to 910006), trakt.items.map { it.mediaType to it.id })

        val mdblist = repo.loadCustomCatalogPage(catalog(CatalogSourceType.MDBLIST, "${AppHarness.serverUrl}/mdblist/lists/standin/animation"), 0, 20)
        assertEquals(4, mdblist.items.size)
        assertTrue(mdblist.items.any { it.mediaType == MediaType.TV } && mdblist.items.any { it.mediaType == MediaType.MOVIE })
    }

    @Test
    fun unreadableSourcesFailAndHomeRowsPage() = runBlocking {
        // A missing MDBList list or an unknown Trakt user makes loading throw rather than return
        // an empty page.
        assertTrue(runCatching { repo.loadCustomCatalogPage(catalog(CatalogSourceType.MDBLIST, "${AppHarness.serverUrl}/mdblist/lists/standin/nope"), 0, 20) }.isFailure)
        assertTrue(runCatching { repo.loadCustomCatalogPage(catalog(CatalogSourceType.TRAKT, "https://trakt.tv/users/nobody/lists/x"), 0, 20) }.isFailure)
        // An addon catalog without a "<type>/<id>" reference gives an empty page.
        assertTrue(repo.loadCustomCatalogPage(catalog(CatalogSourceType.ADDON, "${AppHarness.serverUrl}/addon"), 0, 20).items.isEmpty())

        val rows = repo.getHomeCategories().map { it.id }
        assertTrue(rows.containsAll(listOf("trending_movies", "trending_tv", "netflix", "prime_video", "disney_plus", "hbo_max", "trending_anime")))
        // Home rows are paged by page number, here 1, whereas custom catalogs take an offset and a
        // page size.
        val netflix = repo.loadHomeCategoryPage("netflix", 1)
        assertEquals(listOf(920001), netflix.items.map { it.id })
        assertFalse(netflix.hasMore)
    }

}
