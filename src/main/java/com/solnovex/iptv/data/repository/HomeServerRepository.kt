/*
 * Signs users in to Jellyfin, Emby or Plex servers, stores the resulting connections in the
 * settings data store and reads their libraries over OkHttp. Password sign-in goes through
 * connect, and pairing-code sign-in goes through startCodeAuth followed by repeated pollCodeAuth
 * calls. Both paths end in save, which writes the connection to a Gson-encoded list and to five
 * single keys in one edit. The connection flow reads only the single keys, while getConnections
 * reads the list and falls back to the single keys when the list was never written.
 * fetchAllLibraries walks the enabled connections under a mutex, keeps each one's items in an
 * in-memory map keyed by connection id, and fetchCollections and fetchCollectionPage browse one
 * connection at a time.
 */
package com.solnovex.iptv.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.util.settingsDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Parsed once for the package (SimklRepository uses it too); toMediaType throws if the string is malformed.
 */
internal val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

/**
 * Connects to a user's Jellyfin, Emby or Plex servers and keeps the resulting
 * connections in the settings data store (a list of up to five; the last one made also stands in
 * the five single `home_server_*` keys that [connection] reads).
 *
 * Jellyfin/Emby authenticate with the `X-Emby-Authorization` header; Plex
 * signs in through plex.tv.
 */
@Singleton
class HomeServerRepository @Inject constructor(
    private val okHttpClient: OkHttpClient,
    @ApplicationContext private val context: Context
) {
    /**
     * A random ID made once per install and kept in shared preferences, so it is the same on every
     * launch. It is sent as both the Jellyfin/Emby DeviceId and the Plex client identifier.
     */
    private val clientIdentifier: String by lazy {
        // The value is read on first use and written back with apply, which saves asynchronously;
        // later reads in the same process reuse the lazy value instead of the preferences.
        val idPrefs = context.getSharedPreferences("home_server_client", Context.MODE_PRIVATE)
        idPrefs.getString("client_identifier", null)
            ?: UUID.randomUUID().toString().also { idPrefs.edit().putString("client_identifier", it).apply() }
    }

    // The five single keys hold only the current connection, which counts as present only when
    // kind, base URL and token are all set.
    private val kindKey = stringPreferencesKey("home_server_kind")
    private val baseUrlKey = stringPreferencesKey("home_server_base_url")
    private val tokenKey = stringPreferencesKey("home_server_access_token")
    private val userIdKey = stringPreferencesKey("home_server_user_id")
    private val serverNameKey = stringPreferencesKey("home_server_server_name")
    /** Gson list of every connection; missing on installs that only have the single keys. */
    private val connectionsKey = stringPreferencesKey("home_server_connections")

    private val gson = Gson()
    // A TypeToken keeps the element type that List erases at runtime, so Gson builds
    // HomeServerConnection objects rather than generic maps.
    private val connectionListType = object : TypeToken<List<HomeServerConnection>>() {}.type

    /** Libraries per connection id, filled by [fetchAllLibraries]. */
    private val libraryCache = mutableMapOf<String, List<HomeServerLibraryItem>>()
    // Serializes fetchAllLibraries so two concurrent calls do not fetch the same connection twice;
    // libraryCache has no other guard, so any new access to it should hold this lock too.
    private val libraryMutex = Mutex()

    // Builds the current connection from the single keys only. An unknown kind name makes valueOf
    // throw, which turns the whole value into null; userId defaults to an empty string and
    // serverName to the base URL. Unlike singleConnection, it does not set id, so id keeps
    // whatever default HomeServerConnection gives it.
    val connection: Flow<HomeServerConnection?> = context.settingsDataStore.data.map { prefs ->
        val kind = prefs[kindKey]?.let { runCatching { HomeServerKind.valueOf(it) }.getOrNull() }
        val baseUrl = kind?.let { prefs[baseUrlKey] }
        val token = baseUrl?.let { prefs[tokenKey] }
        if (kind == null || baseUrl == null || token == null) {
            null
        } else {
            HomeServerConnection(
                kind = kind,
                baseUrl = baseUrl,
                accessToken = token,
                userId = prefs[userIdKey].orEmpty(),
                serverName = prefs[serverNameKey] ?: baseUrl
            )
        }
    }

    /**
     * Every stored connection. Without the list key, the single stored connection (if any) is the
     * only one.
     */
    fun getConnections(): Flow<List<HomeServerConnection>> = context.settingsDataStore.data.map { prefs ->
        val raw = prefs[connectionsKey]
        // An absent list means the single keys were never copied into one, so the legacy
        // connection is wrapped as a one-item list.
        if (raw == null) {
            listOfNotNull(singleConnection(prefs))
        } else {
            // A stored list that Gson cannot parse yields an empty list here, whereas addToList
            // falls back to the single connection in that case.
            runCatching { gson.fromJson<List<HomeServerConnection>>(raw, connectionListType) }
                .getOrNull().orEmpty()
        }
    }

    private fun singleConnection(prefs: Preferences): HomeServerConnection? {
        val kind = prefs[kindKey]?.let { runCatching { HomeServerKind.valueOf(it) }.getOrNull() }
        val baseUrl = kind?.let { prefs[baseUrlKey] }
        val token = baseUrl?.let { prefs[tokenKey] }
        // The id is the base URL, so a legacy connection keeps the same id, and with it the same
        // libraryCache entry, on every read.
        return if (kind == null || baseUrl == null || token == null) null else HomeServerConnection(
            kind = kind,
            baseUrl = baseUrl,
            accessToken = token,
            userId = prefs[userIdKey].orEmpty(),
            serverName = prefs[serverNameKey] ?: baseUrl,
            id = baseUrl,
        )
    }

    // Takes the first emission, so it returns the stored current connection once and does not wait
    // for later changes.
    suspend fun currentConnection(): HomeServerConnection? = connection.first()

    /** Authenticates and persists the connection. Returns the connection on success. */
    suspend fun connect(
        kind: HomeServerKind,
        baseUrl: String,
        username: String,
        password: String
    ): Result<HomeServerConnection> = withContext(Dispatchers.IO) {
        val cleanBaseUrl = baseUrl.trim().trimEnd('/')
        if (cleanBaseUrl.isBlank()) return@withContext Result.failure(IllegalArgumentException("Empty URL"))

        // Every exception from the sign-in call or the store edit ends up as a failed Result
        // rather than propagating.
        runCatching {
            val connection = when (kind) {
                HomeServerKind.JELLYFIN, HomeServerKind.EMBY ->
                    connectJellyfinLike(kind, cleanBaseUrl, username, password)
                HomeServerKind.PLEX -> connectPlex(cleanBaseUrl, username, password)
            }.copy(id = UUID.randomUUID().toString())
            // One edit writes the list and the single keys together, so readers never see one
            // updated without the other.
            context.settingsDataStore.edit { prefs -> save(prefs, connection) }
            connection
        }
    }

    /** Makes [connection] the current one (the single keys) and adds it to the list. */
    private fun save(prefs: androidx.datastore.preferences.core.MutablePreferences, connection: HomeServerConnection) {
        // The list is updated before the single keys are overwritten because addToList seeds a
        // never-written list from the single keys; in the other order the previous connection
        // would be lost instead of being kept as the first entry.
        addToList(prefs, connection)
        prefs[kindKey] = connection.kind.name
        prefs[baseUrlKey] = connection.baseUrl
        prefs[tokenKey] = connection.accessToken
        prefs[userIdKey] = connection.userId
        prefs[serverNameKey] = connection.serverName
    }

    /**
     * Adds [connection] to the stored list, replacing one for the same server and user. The list
     * starts from the single stored connection when it was never written.
     */
    private fun addToList(prefs: androidx.datastore.preferences.core.MutablePreferences, connection: HomeServerConnection) {
        val current = prefs[connectionsKey]
            ?.let { runCatching { gson.fromJson<List<HomeServerConnection>>(it, connectionListType) }.getOrNull() }
            ?: listOfNotNull(singleConnection(prefs))
        val kept = current.filterNot {
            it.kind == connection.kind && it.baseUrl == connection.baseUrl && it.userId == connection.userId
        }
        prefs[connectionsKey] = gson.toJson(kept + connection)
    }

    /** Quick Connect codes are valid for ten minutes on the server. */
    private val QUICK_CONNECT_EXPIRY_SEC = 600

    /**
     * Libraries of every enabled connection, one after another. Each connection's list is kept in
     * memory; [force] fetches them again.
     */
    suspend fun fetchAllLibraries(force: Boolean = false): List<HomeServerLibraryItem> {
        // Connections are read before the lock is taken, so a connection added while another call
        // holds the lock is picked up only by the next call.
        val connections = getConnections().first().filter { it.enabled }
        return libraryMutex.withLock {
            connections.flatMap { connection ->
                val cached = libraryCache[connection.id]
                // An empty result is not cached, because fetchLibraries also returns empty on
                // failure; the next call tries that connection again. With force and an empty
                // result, the older cached list stays in the map but is not returned this time.
                if (cached != null && !force) cached
                else fetchLibraries(connection).also { if (it.isNotEmpty()) libraryCache[connection.id] = it }
            }
        }
    }

    /**
     * Starts a pairing-code sign-in on [serverUrl]: Jellyfin/Emby Quick Connect, Plex PIN.
     */
    suspend fun startCodeAuth(kind: HomeServerKind, serverUrl: String): Result<HomeServerCodeAuth> =
        withContext(Dispatchers.IO) {
            val cleanUrl = serverUrl.trim().trimEnd('/')
            runCatching {
                when (kind) {
                    HomeServerKind.JELLYFIN, HomeServerKind.EMBY -> {
                        // Only the Jellyfin and Emby branch rejects a blank URL, and because the
                        // check sits inside runCatching it becomes a failed Result.
                        require(cleanUrl.isNotBlank()) { "Empty URL" }
                        // Initiate answers with a Code shown to the user and a Secret kept for
                        // polling; a missing field throws and the Result fails.
                        val root = callJson(
                            Request.Builder().url("$cleanUrl/QuickConnect/Initiate")
                                .addHeader("X-Emby-Authorization", embyAuthHeader())
                                .post("".toRequestBody()),
                        )
                        // The expiry is fixed at QUICK_CONNECT_EXPIRY_SEC, polling runs every 5
                        // seconds, and the verification URL points at the server's own web client.
                        HomeServerCodeAuth(
                            kind = kind,
                            serverUrl = cleanUrl,
                            code = root.get("Code")?.asString ?: error("No code"),
                            verificationUrl = "$cleanUrl/web/#/quickconnect",
                            expiresInSec = QUICK_CONNECT_EXPIRY_SEC,
                            intervalSec = 5,
                            secret = root.get("Secret")?.asString ?: error("No secret"),
                        )
                    }
                    // The Plex branch accepts a blank URL and keeps it, in which case pollPlexPin
                    // uses each server's first advertised connection instead.
                    HomeServerKind.PLEX -> {
                        val root = callJson(plexRequest("${BuildConfig.PLEX_TV_URL}/api/v2/pins?strong=false").post("".toRequestBody()))
                        // expiresInSec comes from the PIN response, or 900 when it has none; pinId
                        // is what pollPlexPin queries, polled every 3 seconds.
                        HomeServerCodeAuth(
                            kind = kind,
                            serverUrl = cleanUrl,
                            code = root.get("code")?.asString ?: error("No code"),
                            verificationUrl = "${BuildConfig.PLEX_TV_URL}/link",
                            expiresInSec = root.get("expiresIn")?.asInt ?: 900,
                            intervalSec = 3,
                            pinId = root.get("id")?.asString ?: error("No pin id"),
                        )
                    }
                }
            }
        }

    /**
     * One poll of [codeAuth]: Pending while not approved; on approval the connection(s) are stored as
     * [connect] stores them and Connected carries the server names; Failed("expired") or
     * Failed("no_servers") otherwise.
     */
    suspend fun pollCodeAuth(codeAuth: HomeServerCodeAuth): HomeServerCodePoll = withContext(Dispatchers.IO) {
        runCatching {
            // A null from either poller means not yet approved and short-circuits to Pending
            // before anything is stored.
            val connections = when (codeAuth.kind) {
                HomeServerKind.JELLYFIN, HomeServerKind.EMBY -> pollQuickConnect(codeAuth)
                HomeServerKind.PLEX -> pollPlexPin(codeAuth)
            } ?: return@runCatching HomeServerCodePoll.Pending
            // An approval that yields no usable server is reported as Failed("no_servers") without
            // writing anything.
            if (connections.isEmpty()) return@runCatching HomeServerCodePoll.Failed("no_servers")
            // All connections go through save in one edit, in list order, so the last one ends up
            // in the single keys as the current connection.
            context.settingsDataStore.edit { prefs -> connections.forEach { save(prefs, it) } }
            HomeServerCodePoll.Connected(connections.map { it.serverName })
        }.getOrElse { e ->
            // A code the server no longer knows has run out; a network hiccup is polled again.
            if (e is HomeServerLoginException && e.statusCode in setOf(401, 404)) HomeServerCodePoll.Failed("expired")
            else if (e is java.io.IOException) HomeServerCodePoll.Pending
            else HomeServerCodePoll.Failed(e.message ?: "failed")
        }
    }

    /** Null while the code is not approved; the signed-in connection once it is. */
    private fun pollQuickConnect(codeAuth: HomeServerCodeAuth): List<HomeServerConnection>? {
        // The secret is sent in the query string as given. The server's Authenticated flag has to
        // be exactly true, so a missing flag counts as still pending.
        val state = callJson(
            Request.Builder().url("${codeAuth.serverUrl}/QuickConnect/Connect?secret=${codeAuth.secret}")
                .addHeader("X-Emby-Authorization", embyAuthHeader()),
        )
        if (state.get("Authenticated")?.asBoolean != true) return null
        // gsonString quotes and escapes the secret before it is spliced into the JSON text, and
        // the parse and toString round trip re-serializes it.
        val body = JsonParser.parseString("""{"Secret":${gsonString(codeAuth.secret)}}""").toString()
        val root = callJson(
            Request.Builder().url("${codeAuth.serverUrl}/Users/AuthenticateWithQuickConnect")
                .addHeader("X-Emby-Authorization", embyAuthHeader())
                .post(body.toRequestBody(JSON_MEDIA_TYPE)),
        )
        // A missing User object leaves userId empty and serverName set to the server URL; only a
        // missing AccessToken fails.
        val user = root.getAsJsonObject("User")
        return listOf(
            HomeServerConnection(
                kind = codeAuth.kind,
                baseUrl = codeAuth.serverUrl,
                accessToken = root.get("AccessToken")?.asString ?: error("No access token"),
                userId = user?.get("Id")?.asString ?: "",
                serverName = user?.get("ServerId")?.asString ?: codeAuth.serverUrl,
                id = UUID.randomUUID().toString(),
            ),
        )
    }

    /** Null while the PIN is not linked; the account's servers once it is. */
    private fun pollPlexPin(codeAuth: HomeServerCodeAuth): List<HomeServerConnection>? {
        val pin = callJson(plexRequest("${BuildConfig.PLEX_TV_URL}/api/v2/pins/${codeAuth.pinId}"))
        // The PIN has no token until the user links it, so a token that is absent, JSON null or
        // blank all mean pending.
        val authToken = pin.get("authToken")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }
            ?: return null
        val request = plexRequest("${BuildConfig.PLEX_TV_URL}/api/v2/resources?includeHttps=1")
            .addHeader("X-Plex-Token", authToken).build()
        // The resources endpoint returns a JSON array, which callJson cannot parse, so the same
        // status check is done inline and still throws HomeServerLoginException for pollCodeAuth
        // to classify.
        val resources = okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw HomeServerLoginException(null, response.code)
            JsonParser.parseString(response.body?.string().orEmpty()).asJsonArray
        }
        // provides is a comma list: "server,player" splits to ["server","player"] and the resource
        // is kept, while a player-only resource is dropped.
        return resources.map { it.asJsonObject }
            .filter { it.get("provides")?.asString.orEmpty().split(',').contains("server") }
            .mapNotNull { server ->
                // A server given for the typed address is used there; else its first connection.
                val uri = codeAuth.serverUrl.ifBlank {
                    server.getAsJsonArray("connections")?.firstOrNull()?.asJsonObject?.get("uri")?.asString.orEmpty()
                }.trimEnd('/').ifBlank { return@mapNotNull null }
                // The server's own accessToken is preferred, with the account token from the PIN
                // as the fallback. When a URL was typed, every server gets that same base URL and
                // an empty user id, so save keeps only the last of them in the list.
                HomeServerConnection(
                    kind = HomeServerKind.PLEX,
                    baseUrl = uri,
                    accessToken = server.get("accessToken")?.takeIf { !it.isJsonNull }?.asString ?: authToken,
                    userId = "",
                    serverName = server.get("name")?.asString ?: uri,
                    id = UUID.randomUUID().toString(),
                )
            }
    }

    // Builds the same value as the header in connectJellyfinLike, so code sign-in and password
    // sign-in present the same device id.
    private fun embyAuthHeader(): String = "MediaBrowser Client=\"Solnovex IPTV\", Device=\"Android\", " +
        "DeviceId=\"$clientIdentifier\", Version=\"1.0.0\""

    // Asks for JSON so callJson can parse the reply, and sends the install's client identifier on
    // every request built here.
    private fun plexRequest(url: String): Request.Builder = Request.Builder().url(url)
        .addHeader("Accept", "application/json")
        .addHeader("X-Plex-Client-Identifier", clientIdentifier)
        .addHeader("X-Plex-Product", "Solnovex IPTV")

    /** Runs the request; a refusal throws [HomeServerLoginException] with its status. */
    private fun callJson(builder: Request.Builder): com.google.gson.JsonObject =
        okHttpClient.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) throw HomeServerLoginException(null, response.code)
            // A body that is not a JSON object, such as an array, makes asJsonObject throw, and
            // callers see that as an ordinary failure.
            JsonParser.parseString(response.body?.string().orEmpty()).asJsonObject
        }

    /**
     * Removes every connection key (and the list) in one edit, and returns the preferences as they are after the
     * removal.
     */
    suspend fun disconnect(): Preferences = withContext(Dispatchers.IO) {
        // All six keys go in one edit, so the current connection and the list disappear together.
        // The hidden-library set is not among them and stays, and the in-memory libraryCache is
        // not cleared here.
        context.settingsDataStore.edit { prefs ->
            prefs.remove(kindKey)
            prefs.remove(baseUrlKey)
            prefs.remove(tokenKey)
            prefs.remove(userIdKey)
            prefs.remove(serverNameKey)
            prefs.remove(connectionsKey)
        }
    }

    // Password sign-in for Jellyfin and Emby: posts the credentials as JSON to AuthenticateByName
    // and turns the reply's AccessToken, User.Id and User.ServerId into a connection. A non-2xx
    // reply throws an IllegalStateException with a message like "HTTP 401", not
    // HomeServerLoginException, so connect reports it as a plain failure. connect then replaces
    // the returned id with a random one.
    private fun connectJellyfinLike(
        kind: HomeServerKind,
        baseUrl: String,
        username: String,
        password: String
    ): HomeServerConnection {
        val authHeader = "MediaBrowser Client=\"Solnovex IPTV\", Device=\"Android\", " +
            "DeviceId=\"$clientIdentifier\", Version=\"1.0.0\""
        // Username and password pass through gsonString, so quotes or backslashes in them cannot
        // break the JSON body.
        val body = JsonParser()
            .parse("""{"Username":${gsonString(username)},"Pw":${gsonString(password)}}""")
            .toString()
            .toRequestBody(JSON_MEDIA_TYPE)
        val request = Request.Builder()
            .url("$baseUrl/Users/AuthenticateByName")
            .addHeader("X-Emby-Authorization", authHeader)
            .post(body)
            .build()

        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) error("HTTP ${response.code}")
            val root = JsonParser().parse(response.body?.string().orEmpty()).asJsonObject
            val accessToken = root.get("AccessToken")?.asString ?: error("No access token")
            val user = root.getAsJsonObject("User")
            return HomeServerConnection(
                kind = kind,
                baseUrl = baseUrl,
                accessToken = accessToken,
                userId = user?.get("Id")?.asString ?: "",
                serverName = user?.get("ServerId")?.asString ?: baseUrl
            )
        }
    }

    // Signs in with basic credentials at plex.tv and never contacts baseUrl, which is stored as
    // typed. The account's authToken becomes the access token and the account username becomes the
    // server name; a missing user object or token throws.
    private fun connectPlex(
        baseUrl: String,
        username: String,
        password: String
    ): HomeServerConnection {
        val credentials = Credentials.basic(username, password)
        val request = Request.Builder()
            .url("${BuildConfig.PLEX_TV_URL}/users/sign_in.json")
            .addHeader("Authorization", credentials)
            .addHeader("X-Plex-Client-Identifier", clientIdentifier)
            .addHeader("X-Plex-Product", "Solnovex IPTV")
            .post("".toRequestBody())
            .build()

        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) error("HTTP ${response.code}")
            val root = JsonParser().parse(response.body?.string().orEmpty()).asJsonObject
            val user = root.getAsJsonObject("user") ?: error("No user in response")
            val authToken = user.get("authToken")?.asString ?: error("No auth token")
            return HomeServerConnection(
                kind = HomeServerKind.PLEX,
                baseUrl = baseUrl,
                accessToken = authToken,
                userId = "",
                serverName = user.get("username")?.asString ?: baseUrl
            )
        }
    }

    /** Best-effort reachability check for a connection. */
    suspend fun testConnection(connection: HomeServerConnection): Boolean =
        withContext(Dispatchers.IO) {
            // Plex is probed at /identity with the token in the query, and the other kinds at
            // /System/Info with the X-Emby-Token header.
            val url = when (connection.kind) {
                HomeServerKind.PLEX -> "${connection.baseUrl}/identity?X-Plex-Token=${connection.accessToken}"
                else -> "${connection.baseUrl}/System/Info"
            }
            val builder = Request.Builder().url(url)
            if (connection.kind != HomeServerKind.PLEX) {
                builder.addHeader("X-Emby-Token", connection.accessToken)
            }
            // Any 2xx status counts as reachable; a non-2xx status, a thrown IOException or any
            // other exception gives false.
            runCatching {
                okHttpClient.newCall(builder.build()).execute().use { it.isSuccessful }
            }.getOrDefault(false)
        }

    /**
     * Fetches movie and series items from the configured server.
     * Returns an empty list on any failure.
     */
    suspend fun fetchLibraries(connection: HomeServerConnection): List<HomeServerLibraryItem> =
        withContext(Dispatchers.IO) {
            // Failures of either fetcher, including network errors and malformed JSON, become an
            // empty list, so callers cannot tell an empty library from an unreachable server.
            runCatching {
                when (connection.kind) {
                    HomeServerKind.PLEX -> fetchPlexLibraries(connection)
                    else -> fetchJellyfinLikeLibraries(connection)
                }
            }.getOrDefault(emptyList())
        }

    private fun fetchJellyfinLikeLibraries(connection: HomeServerConnection): List<HomeServerLibraryItem> {
        // Asks for movies and series across all of the user's folders, with Overview included and
        // a cap of 200, so only the first 200 items in the server's order come back.
        val url = "${connection.baseUrl}/Users/${connection.userId}/Items?Recursive=true" +
            "&IncludeItemTypes=Movie,Series&Fields=Overview&Limit=200"
        val request = Request.Builder().url(url)
            .addHeader("X-Emby-Token", connection.accessToken).build()
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            val root = JsonParser().parse(response.body?.string().orEmpty()).asJsonObject
            // A non-2xx reply, or a reply without an Items array, gives an empty list rather than
            // throwing.
            val items = root.getAsJsonArray("Items") ?: return emptyList()
            return items.mapNotNull { element ->
                val item = element.asJsonObject
                // Items without an Id are skipped, since the id is also needed for the poster
                // path.
                val id = item.get("Id")?.asString ?: return@mapNotNull null
                // The poster URL is always built, whether or not the item has a primary image,
                // with the token passed as api_key.
                HomeServerLibraryItem(
                    id = id,
                    title = item.get("Name")?.asString.orEmpty(),
                    overview = item.get("Overview")?.asString.orEmpty(),
                    posterUrl = "${connection.baseUrl}/Items/$id/Images/Primary?api_key=${connection.accessToken}",
                    isSeries = item.get("Type")?.asString == "Series"
                )
            }
        }
    }

    private fun fetchPlexLibraries(connection: HomeServerConnection): List<HomeServerLibraryItem> {
        // Discover library sections first.
        val sectionsRequest = Request.Builder()
            .url("${connection.baseUrl}/library/sections?X-Plex-Token=${connection.accessToken}")
            .addHeader("Accept", "application/json").build()
        // A non-2xx reply or a missing Directory array ends the whole fetch with an empty list,
        // because return exits fetchPlexLibraries and not just the use block.
        val sectionKeys = okHttpClient.newCall(sectionsRequest).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            val root = JsonParser().parse(response.body?.string().orEmpty()).asJsonObject
            root.getAsJsonObject("MediaContainer")?.getAsJsonArray("Directory")
                ?.mapNotNull { it.asJsonObject.get("key")?.asString } ?: return emptyList()
        }

        val results = mutableListOf<HomeServerLibraryItem>()
        // Sections are fetched one after another. A section with a non-2xx reply or no Metadata is
        // skipped by return@use and the loop moves on, so the result may cover only some sections.
        for (key in sectionKeys) {
            val request = Request.Builder()
                .url("${connection.baseUrl}/library/sections/$key/all?X-Plex-Token=${connection.accessToken}")
                .addHeader("Accept", "application/json").build()
            okHttpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use
                val root = JsonParser().parse(response.body?.string().orEmpty()).asJsonObject
                val metadata = root.getAsJsonObject("MediaContainer")
                    ?.getAsJsonArray("Metadata") ?: return@use
                for (element in metadata) {
                    val item = element.asJsonObject
                    // Items without a ratingKey are skipped with continue.
                    val ratingKey = item.get("ratingKey")?.asString ?: continue
                    val thumb = item.get("thumb")?.asString
                    // thumb is a server-relative path, so "/library/metadata/12/thumb/1" becomes
                    // baseUrl plus that path plus the token query; no thumb means no poster.
                    results.add(
                        HomeServerLibraryItem(
                            id = ratingKey,
                            title = item.get("title")?.asString.orEmpty(),
                            overview = item.get("summary")?.asString.orEmpty(),
                            posterUrl = thumb?.let {
                                "${connection.baseUrl}$it?X-Plex-Token=${connection.accessToken}"
                            },
                            isSeries = item.get("type")?.asString == "show"
                        )
                    )
                }
            }
        }
        return results
    }

    /** Libraries ("connectionId/collectionId") the user chose not to show; see [setLibraryShown]. */
    private val hiddenLibrariesKey = stringSetPreferencesKey("home_server_hidden_libraries")

    // Emits the hidden ids, or an empty set when the key was never written.
    val hiddenLibraries: Flow<Set<String>> = context.settingsDataStore.data.map { it[hiddenLibrariesKey].orEmpty() }

    suspend fun setLibraryShown(connectionId: String, collectionId: String, shown: Boolean) {
        context.settingsDataStore.edit {
            val hidden = it[hiddenLibrariesKey].orEmpty()
            // Set arithmetic makes this idempotent: hiding connection "abc", collection "7" twice
            // stores "abc/7" once, and showing one that was not hidden changes nothing.
            it[hiddenLibrariesKey] = if (shown) hidden - "$connectionId/$collectionId" else hidden + "$connectionId/$collectionId"
        }
    }

    /** The movie and series collections of [connection]; empty on any failure. */
    suspend fun fetchCollections(connection: HomeServerConnection): List<HomeServerCollection> =
        withContext(Dispatchers.IO) {
            // Any failure, including a section missing its key or Id, which throws from asString,
            // empties the whole result.
            runCatching {
                // Plex sections are kept when their type is movie or show, and
                // HomeServerCollection receives the section key, title, type and connection.id in
                // that order.
                if (connection.kind == HomeServerKind.PLEX) {
                    callJson(plexRequest("${connection.baseUrl}/library/sections?X-Plex-Token=${connection.accessToken}"))
                        .getAsJsonObject("MediaContainer").getAsJsonArray("Directory").map { it.asJsonObject }
                        .filter { it.get("type")?.asString in setOf("movie", "show") }
                        .map { HomeServerCollection(it.get("key").asString, it.get("title")?.asString.orEmpty(), it.get("type").asString, connection.id) }
                } else {
                    // Jellyfin and Emby read the user's Views and keep those whose CollectionType
                    // is movies or tvshows, passing Id, Name, CollectionType and connection.id.
                    callJson(Request.Builder().url("${connection.baseUrl}/Users/${connection.userId}/Views").addHeader("X-Emby-Token", connection.accessToken))
                        .getAsJsonArray("Items").map { it.asJsonObject }
                        .filter { it.get("CollectionType")?.asString in setOf("movies", "tvshows") }
                        .map { HomeServerCollection(it.get("Id").asString, it.get("Name")?.asString.orEmpty(), it.get("CollectionType").asString, connection.id) }
                }
            }.getOrDefault(emptyList())
        }

    /**
     * One page of [collection] on [connection], sorted by the server: the items from [offset] on
     * and the number of items that match in all. [isSeries] null means movies and series.
     */
    suspend fun fetchCollectionPage(
        connection: HomeServerConnection,
        collection: HomeServerCollection,
        sort: HomeServerLibrarySort,
        isSeries: Boolean?,
        query: String,
        offset: Int,
        limit: Int,
    ): Pair<List<HomeServerLibraryItem>, Int> = withContext(Dispatchers.IO) {
        // The query is trimmed and URL-encoded, so "star wars" is sent as "star+wars", and a blank
        // query adds no search parameter. This method has no runCatching, unlike the other
        // fetchers, so HTTP refusals and network errors reach the caller.
        val search = query.trim().takeIf { it.isNotEmpty() }?.let { java.net.URLEncoder.encode(it, "UTF-8") }
        if (connection.kind == HomeServerKind.PLEX) {
            // isSeries true adds type=2 and false adds type=1, the values this code uses for shows
            // and movies; null leaves the type unfiltered.
            val type = when (isSeries) { true -> "&type=2"; false -> "&type=1"; null -> "" }
            // Paging uses the Plex container start and size, so offset 40 with limit 20 asks for
            // the 41st to 60th match. includeGuids=1 adds the Guid array that tmdbId is read from.
            val root = callJson(plexRequest("${connection.baseUrl}/library/sections/${collection.id}/all?sort=${sort.plexSort}$type" +
                "${search?.let { "&title=$it" }.orEmpty()}&includeGuids=1&X-Plex-Container-Start=$offset&X-Plex-Container-Size=$limit&X-Plex-Token=${connection.accessToken}"))
                .getAsJsonObject("MediaContainer")
            val items = root.getAsJsonArray("Metadata")?.map { it.asJsonObject }.orEmpty().map { item ->
                val key = item.get("ratingKey").asString
                HomeServerLibraryItem(
                    id = key,
                    title = item.get("title")?.asString.orEmpty(),
                    overview = item.get("summary")?.asString.orEmpty(),
                    posterUrl = item.get("thumb")?.asString?.let { "${connection.baseUrl}$it?X-Plex-Token=${connection.accessToken}" },
                    isSeries = item.get("type")?.asString == "show",
                    tmdbId = item.getAsJsonArray("Guid")?.firstNotNullOfOrNull { g ->
                        g.asJsonObject.get("id")?.asString?.takeIf { it.startsWith("tmdb://") }?.removePrefix("tmdb://")?.toIntOrNull()
                    },
                )
            }
            // totalSize is the count of all matches for the paging UI; when it is absent, the
            // page's own size is used, which reads as no further pages.
            items to (root.get("totalSize")?.asInt ?: items.size)
        } else {
            // Jellyfin and Emby filter by item type names, sort by sort.jellyfinSort in the
            // direction set by sort.ascending, and page with StartIndex and Limit; ProviderIds is
            // requested so tmdbId can be filled.
            val types = when (isSeries) { true -> "Series"; false -> "Movie"; null -> "Movie,Series" }
            val root = callJson(Request.Builder().addHeader("X-Emby-Token", connection.accessToken).url(
                "${connection.baseUrl}/Users/${connection.userId}/Items?ParentId=${collection.id}&Recursive=true&IncludeItemTypes=$types" +
                    "&SortBy=${sort.jellyfinSort}&SortOrder=${if (sort.ascending) "Ascending" else "Descending"}" +
                    "${search?.let { "&SearchTerm=$it" }.orEmpty()}&Fields=Overview,ProviderIds&StartIndex=$offset&Limit=$limit"))
            val items = root.getAsJsonArray("Items").map { it.asJsonObject }.map { item ->
                val id = item.get("Id").asString
                // tmdbId comes from ProviderIds.Tmdb as a string, e.g. "603"; a missing or
                // non-numeric value leaves it null.
                HomeServerLibraryItem(
                    id = id,
                    title = item.get("Name")?.asString.orEmpty(),
                    overview = item.get("Overview")?.asString.orEmpty(),
                    posterUrl = "${connection.baseUrl}/Items/$id/Images/Primary?api_key=${connection.accessToken}",
                    isSeries = item.get("Type")?.asString == "Series",
                    tmdbId = item.getAsJsonObject("ProviderIds")?.get("Tmdb")?.asString?.toIntOrNull(),
                )
            }
            // TotalRecordCount plays the same role as the Plex totalSize.
            items to (root.get("TotalRecordCount")?.asInt ?: items.size)
        }
    }

    // Returns the value as a quoted JSON string literal with escapes, e.g. a"b becomes "a\"b",
    // ready to splice into hand-built JSON.
    private fun gsonString(value: String): String {
        // JSON string escaping for the credential payload.
        return Gson().toJson(value)
    }
}
