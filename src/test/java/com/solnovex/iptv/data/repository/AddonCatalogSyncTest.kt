/*
 * Runs the repositories under Robolectric against the AppHarness server. It installs an addon from
 * its manifest link and syncs its catalogs into catalog rows. It checks that those rows go when
 * the addon does and that a hidden preinstalled row is not restored. StreamRepository and
 * CatalogRepository are handed the same ProfileManager and OkHttpClient.
 */
package com.solnovex.iptv.data.repository

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.solnovex.iptv.data.model.CatalogConfig
import com.solnovex.iptv.data.model.CatalogSourceType
import com.solnovex.iptv.di.AppModule
import com.solnovex.iptv.util.AnimeMapper
import com.solnovex.iptv.util.settingsDataStore
import com.solnovex.iptv.testing.AppHarness
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Installing an addon from its link, and the catalog rows kept in step with the addons. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AddonCatalogSyncTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val http = AppModule.provideOkHttpClient()
    private lateinit var profiles: ProfileManager
    private lateinit var streams: StreamRepository
    private lateinit var catalogs: CatalogRepository

    @Before
    fun setUp() {
        // AuthRepository takes these through lambdas; they are never assigned here, so calling
        // either provider would throw UninitializedPropertyAccessException.
        lateinit var trakt: TraktRepository
        lateinit var cloud: CloudSyncRepository
        profiles = ProfileManager(context, ProfileRepository(context, AuthRepository(context, { trakt }, { cloud })))
        val cs = CloudstreamRepositoryService(http)
        streams = StreamRepository(
            context, AppModule.provideStreamApi(http), http, profiles, AnimeMapper(http), IptvRepository(context, http, profiles), cs,
            CloudstreamPluginInstaller(context, cs), CloudstreamProviderRuntime(context),
        )
        catalogs = CatalogRepository(context, http, profiles)
        // The DataStores outlive a test in the same sandbox.
        runBlocking {
            context.settingsDataStore.edit { it.clear() }
            context.streamDataStore.edit { it.clear() }
        }
    }

    @Test
    fun addonLinkInstallsAndItsCatalogsComeAndGo() = runBlocking {
        // Bad input comes back as a failed Result rather than an exception: a string that isn't a
        // URL, and a server path that isn't a manifest.
        assertTrue(streams.addCustomAddon("not a link").isFailure)
        assertTrue(streams.addCustomAddon("${AppHarness.serverUrl}/nothing-here").isFailure)
        // getOrThrow turns a failed install into a test failure; the id comes from the served
        // manifest.
        val addon = streams.addCustomAddon("${AppHarness.serverUrl}/addon/manifest.json").getOrThrow()
        assertEquals("org.standin.catalog", addon.id)
        // The new addon is the only one installed, since setUp cleared both stores.
        assertEquals(listOf(addon.id), streams.getInstalledAddons().first().map { it.id })

        catalogs.syncAddonCatalogs(streams.getInstalledAddons().first())
        val rows = catalogs.getCatalogs().filter { it.sourceType == CatalogSourceType.ADDON }
        // Three ADDON rows come from the addon's catalogs, and sourceRef joins the content type
        // and the catalog id with a slash.
        assertEquals(listOf("Popular Movies", "New Movies", "Popular Series"), rows.map { it.title })
        assertEquals("movie/standin-popular", rows.first().sourceRef)

        // The addon gone, its rows go; the user's other rows stay.
        val trakt = CatalogConfig("trakt:weekend", "Weekend", CatalogSourceType.TRAKT, "https://trakt.tv/users/u/lists/l")
        // A user row of another source type is written straight into preferences for the active
        // profile, so the sync below has to leave it alone.
        context.settingsDataStore.edit { catalogs.writeCatalogs(it, profiles.activeProfileId.first(), catalogs.getCatalogs() + trakt) }
        // An empty addon list removes every ADDON row.
        catalogs.syncAddonCatalogs(emptyList())
        assertEquals(listOf("trakt:weekend"), catalogs.getCatalogs().map { it.id })
    }

    @Test
    fun hiddenPreinstalledRowsAreNotAddedBack() = runBlocking {
        // Three preinstalled defaults; the middle one is hidden for the active profile before the
        // defaults are ensured.
        val defaults = listOf("netflix", "hulu", "peacock").map { CatalogConfig(it, it, CatalogSourceType.PREINSTALLED, isPreinstalled = true) }
        context.settingsDataStore.edit { catalogs.writeHiddenPreinstalledForProfile(it, profiles.activeProfileId.first(), listOf("hulu")) }
        // The hidden one is skipped, and the result is also stored, as getCatalogs then shows.
        assertEquals(listOf("netflix", "peacock"), catalogs.ensurePreinstalledDefaults(defaults).map { it.id })
        assertEquals(listOf("netflix", "peacock"), catalogs.getCatalogs().map { it.id })
    }
}
