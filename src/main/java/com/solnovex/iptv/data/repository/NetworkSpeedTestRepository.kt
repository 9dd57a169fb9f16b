/*
 * Measures this device's connection quality and streams each partial result into one StateFlow
 * that the UI observes. run() drives the sequence. It starts the public-info lookup in parallel
 * and reads local interface details. Non-default providers then go to measureGeneric. The default
 * provider instead times a cold connection, samples idle latency, ramps download and upload
 * through fixed body plans while a background pinger records loaded latency, and finally sends DNS
 * probes for packet loss. All HTTP traffic goes through a dedicated client and a short-timeout
 * probe client that share one connection pool, and concurrent workers write state only through
 * update().
 */
package com.solnovex.iptv.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import com.google.gson.Gson
import com.solnovex.iptv.BuildConfig
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketTimeoutException
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Client-side speed test against Cloudflare and a few other providers: latency, bandwidth,
 * connection timing, packet loss and local/public network info, all streamed back to the UI
 * through [state] as they complete.
 */
@Singleton
class NetworkSpeedTestRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
) {

    private val gson = Gson()

    /**
     * Only run() and reset() replace this value wholesale; every other write goes through
     * update(), so parallel workers merge their field changes instead of overwriting each other.
     */
    private val _state = MutableStateFlow(SpeedTestState())
    val state: StateFlow<SpeedTestState> = _state.asStateFlow()

    /** Bytes read by all download workers since [liveWindowStart], for the shared live rate. */
    private val liveBytes = AtomicLong()
    /**
     * Holds the start of the current shared live-rate window in System.nanoTime units.
     * measureBandwidth resets this and liveBytes before each phase, and download workers advance
     * it with compareAndSet so that only one worker publishes each window's rate.
     */
    private val liveWindowStart = AtomicLong(System.nanoTime())

    /**
     * Dedicated client for the speed test: own connection pool (so the real TCP/TLS handshake is
     * measurable via [warmup]'s timing listener), no HTTP response cache, no retries, and an
     * explicit HTTP/2 → HTTP/1.1 preference.
     */
    private val client by lazy {
        // newBuilder keeps the injected client's other settings but swaps in a fresh pool, so
        // evictAll in warmup touches only speed-test connections.
        okHttpClient.newBuilder()
            .cache(null)
            .connectionPool(ConnectionPool())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
            .build()
    }

    /**
     * Derived from [client] via `newBuilder()`, so it shares the same connection pool, with short
     * timeouts for info lookups and probes.
     */
    internal val probeClient by lazy {
        // callTimeout bounds the whole call, including reading the body, to 6 s, while the parent
        // client only bounds the individual connect, read and write steps.
        client.newBuilder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .callTimeout(6, TimeUnit.SECONDS)
            .build()
    }

    /** Real network info for this device/line (Cloudflare meta — no geolocation needed). */
    internal suspend fun collectPublicInfo(): PublicNetworkInfo = coroutineScope {
        // The four lookups start at once on IO. fetchJson and fetchText turn any failure into
        // null, so one unreachable endpoint only leaves its fields empty.
        val metaDeferred = async(Dispatchers.IO) {
            fetchJson("$BASE/meta")
        }
        val traceDeferred = async(Dispatchers.IO) {
            // The trace body is key=value lines, so "colo=XYZ" becomes "colo" to "XYZ". A line
            // without '=' gets an empty key and is dropped, and an empty map becomes null so the
            // fallback below substitutes emptyMap.
            fetchText("$BASE/cdn-cgi/trace")?.lineSequence()?.mapNotNull { line ->
                val key = line.substringBefore('=', missingDelimiterValue = "").trim()
                val value = line.substringAfter('=', missingDelimiterValue = "").trim()
                if (key.isEmpty() || value.isEmpty()) null else key to value
            }?.toMap()?.takeIf { it.isNotEmpty() }
        }
        // Per-family address lookups, so a dual-stack line reports both its IPv4 and IPv6 address.
        val ipv4Deferred = async(Dispatchers.IO) {
            // Only the first ip= value that has a dot and no colon is accepted, so an IPv6 answer
            // from this URL is ignored.
            fetchText(BuildConfig.SPEEDTEST_IPV4_TRACE_URL)?.lineSequence()
                ?.mapNotNull { line ->
                    val key = line.substringBefore('=', missingDelimiterValue = "").trim()
                    val value = line.substringAfter('=', missingDelimiterValue = "").trim()
                    if (key == "ip" && value.isNotEmpty()) value else null
                }?.firstOrNull { it.contains('.') && !it.contains(':') }
        }
        // Any ip= value containing a colon counts as IPv6.
        val ipv6Deferred = async(Dispatchers.IO) {
            fetchText(BuildConfig.SPEEDTEST_IPV6_TRACE_URL)?.lineSequence()
                ?.mapNotNull { line ->
                    val key = line.substringBefore('=', missingDelimiterValue = "").trim()
                    val value = line.substringAfter('=', missingDelimiterValue = "").trim()
                    if (key == "ip" && value.isNotEmpty()) value else null
                }?.firstOrNull { it.contains(':') }
        }

        val meta = metaDeferred.await()
        val trace = traceDeferred.await() ?: emptyMap()
        // meta takes precedence for colo; trace only fills it in when meta is null or lacks the
        // key.
        val colo = meta.string("colo") ?: trace["colo"]
        // When the per-family lookup fails, the address that meta or trace reported is used, but
        // only if it matches the family, so a client seen only over IPv6 gets ipv4 = null.
        val ipv4 = ipv4Deferred.await() ?: listOfNotNull(meta.string("clientIp"), trace["ip"])
            .firstOrNull { it.contains('.') && !it.contains(':') }
        val ipv6 = ipv6Deferred.await() ?: listOfNotNull(meta.string("clientIp"), trace["ip"])
            .firstOrNull { it.contains(':') }
        // ipv6Reachable means only that some IPv6 address was found. coloCity runs a further
        // blocking fetch here, and only when colo is known.
        PublicNetworkInfo(
            ipv4 = ipv4,
            ipv6 = ipv6,
            ipv6Reachable = ipv6 != null,
            isp = meta.string("asOrganization"),
            asn = meta?.get("asn")?.takeIf(JsonElement::isJsonPrimitive)?.asString?.toIntOrNull(),
            city = meta.string("city"),
            region = meta.string("region"),
            country = meta.string("country") ?: trace["loc"],
            colo = colo,
            coloCity = colo?.let(::coloCity),
            httpProtocol = meta.string("httpProtocol") ?: trace["http"],
            tlsVersion = trace["tls"],
        )
    }

    /** Opportunistic colo → city lookup; silently skipped when the locations endpoint fails. */
    private fun coloCity(colo: String): String? {
        // Scans the locations array for the entry whose iata matches colo case-insensitively and
        // joins its city and cca2. For example, city "Paris" and cca2 "FR" give "Paris, FR". An
        // entry with neither field gives a blank string, fails takeIf, and the scan moves on.
        val text = fetchText("$BASE/locations") ?: return null
        val array = runCatching { gson.fromJson(text, JsonElement::class.java) }
            .getOrNull()?.takeIf(JsonElement::isJsonArray)?.asJsonArray ?: return null
        return array.firstNotNullOfOrNull { element ->
            val obj = element.takeIf(JsonElement::isJsonObject)?.asJsonObject ?: return@firstNotNullOfOrNull null
            if (!obj.string("iata").equals(colo, ignoreCase = true)) return@firstNotNullOfOrNull null
            listOfNotNull(obj.string("city"), obj.string("cca2")).joinToString(", ").takeIf(String::isNotBlank)
        }
    }

    /**
     * The random r parameter makes each URL unique so no intermediate cache can answer it. bytes=0
     * serves the latency probes.
     */
    private fun downUrl(bytes: Long) = "$BASE/__down?bytes=$bytes&r=${Random.nextLong(Long.MAX_VALUE)}"

    /** Downloads one body of [bytes]; returns (bytes read, transfer ms) or null on failure. */
    private suspend fun downloadOnce(bytes: Long): Pair<Long, Double>? {
        // execute blocks an IO thread. ensureActive between reads lets a cancelled phase stop in
        // the middle of a body.
        val request = Request.Builder().url(downUrl(bytes)).header("Cache-Control", "no-store").get().build()
        val call = client.newCall(request)
        return try {
            val start = System.nanoTime()
            call.execute().use { response ->
                if (!response.isSuccessful) return null
                // The Server-Timing duration is later subtracted from the client-side time so
                // server processing is not counted as transfer. A missing header counts as 0.
                val serverMs = SpeedTestMath.serverTimingMs(response.header("Server-Timing")) ?: 0.0
                val stream = response.body?.byteStream() ?: return null
                val buffer = ByteArray(64 * 1024)
                // windowBytes batches this worker's contribution to downloadedBytes and flushes it
                // at most every 250 ms to limit state emissions. The remainder is flushed after
                // the loop.
                var windowBytes = 0L
                var windowStart = System.nanoTime()
                var total = 0L
                while (true) {
                    currentCoroutineContext().ensureActive()
                    val read = stream.read(buffer)
                    if (read < 0) break
                    total += read
                    windowBytes += read
                    liveBytes.addAndGet(read.toLong())
                    val now = System.nanoTime()
                    val elapsedMs = (now - windowStart) / 1e6
                    if (elapsedMs >= LIVE_WINDOW_MS) {
                        update { it.copy(downloadedBytes = it.downloadedBytes + windowBytes) }
                        windowBytes = 0L
                        windowStart = now
                    }
                    // The live rate covers the bytes of all parallel workers in the shared window.
                    val liveStart = liveWindowStart.get()
                    val liveMs = (now - liveStart) / 1e6
                    if (liveMs >= LIVE_WINDOW_MS && liveWindowStart.compareAndSet(liveStart, now)) {
                        val mbps = SpeedTestMath.mbps(liveBytes.getAndSet(0L), liveMs)
                        update { it.copy(liveMbps = mbps) }
                    }
                }
                val end = System.nanoTime()
                update { it.copy(downloadedBytes = it.downloadedBytes + windowBytes) }
                // The time runs from before execute to the end of the body, minus server time. It
                // is floored at 0.1 ms so the later rate division never sees zero or a negative.
                total to ((end - start) / 1e6 - serverMs).coerceAtLeast(0.1)
            }
        } catch (e: CancellationException) {
            // Cancelling the OkHttp call unblocks a thread stuck in read and releases the
            // connection before the exception is rethrown.
            call.cancel()
            throw e
        } catch (e: Exception) {
            // Any I/O or HTTP failure yields null, which measureBandwidth counts as 0 bytes and 0
            // ms for this worker.
            null
        }
    }

    /**
     * Returns null for a network failure, a non-2xx response, malformed JSON, or a JSON value that
     * is not an object.
     */
    internal fun fetchJson(url: String): JsonObject? {
        val text = fetchText(url) ?: return null
        return runCatching { gson.fromJson(text, JsonElement::class.java) }.getOrNull()
            ?.takeIf(JsonElement::isJsonObject)?.asJsonObject
    }

    /**
     * Blocking. It uses probeClient, so each lookup gives up within the 6 s call timeout. Any
     * exception, including one from a malformed URL, becomes null.
     */
    internal fun fetchText(url: String): String? = runCatching {
        probeClient.newCall(Request.Builder().url(url).header("Cache-Control", "no-store").get().build())
            .execute().use { if (it.isSuccessful) it.body?.string() else null }
    }.getOrNull()

    /** Ramps through the Cloudflare body plan; returns (Mbps, loaded latency ms). */
    private suspend fun measureBandwidth(upload: Boolean, pingMs: Double): Pair<Double, Double> = coroutineScope {
        // Each step in the plan launches `workers` parallel transfers of `bytes` and waits for all
        // of them before the next step; for example, the 1,000,000 x 8 step moves up to 8 MB.
        val plan = if (upload) UPLOAD_PLAN else DOWNLOAD_PLAN
        // The pinger appends from an IO thread while this coroutine reads at the end, so the list
        // and the final copy are synchronized.
        val loaded = Collections.synchronizedList(ArrayList<Double>())
        // Pings every 400 ms for the whole phase to record latency under load. Failed pings are
        // dropped.
        val pinger = launch(Dispatchers.IO) {
            while (isActive) {
                delay(LOADED_PING_INTERVAL_MS)
                measurePing()?.let(loaded::add)
            }
        }
        val samples = ArrayList<Double>()
        val start = System.nanoTime()
        // Both live counters restart at the phase start so the first live rate excludes bytes from
        // an earlier phase.
        liveBytes.set(0L)
        liveWindowStart.set(start)
        for ((bytes, workers) in plan) {
            // The 15 s budget is checked only before a step starts, so a step that is already
            // running can overrun it.
            if ((System.nanoTime() - start) / 1_000_000L > PHASE_BUDGET_MS) break
            val results = (0 until workers).map {
                async(Dispatchers.IO) { if (upload) uploadOnce(bytes, pingMs) else downloadOnce(bytes) }
            }.awaitAll()
            // A step's rate is total bytes over the slowest worker's time, because the workers run
            // concurrently. For example, 8 workers of 1,000,000 bytes with the slowest at 400 ms
            // count as 8,000,000 bytes over 400 ms.
            val total = results.sumOf { it?.first ?: 0L }
            val slowestMs = results.maxOf { it?.second ?: 0.0 }
            // Steps shorter than 10 ms are discarded, since overhead and timer resolution dominate
            // them.
            if (total > 0 && slowestMs >= MIN_SAMPLE_MS) {
                SpeedTestMath.mbps(total, slowestMs)?.let(samples::add)
            }
            // Stop ramping once a request takes long enough to be representative.
            if (slowestMs >= FINISH_REQUEST_MS) break
        }
        // The pinger loops forever, so it must be cancelled here or the enclosing coroutineScope
        // would never return.
        pinger.cancel()
        // The result is the median of the step rates. With no successful loaded pings, the idle
        // ping is returned as the loaded latency.
        val loadedSamples = synchronized(loaded) { loaded.toList() }
        (SpeedTestMath.median(samples) ?: 0.0) to (SpeedTestMath.median(loadedSamples) ?: pingMs)
    }

    private suspend fun measureGeneric(provider: SpeedTestProviderId, publicInfo: Deferred<PublicNetworkInfo>) {
        // Mirrors run()'s latency phase but times whole requests against the resolved endpoint.
        // Bandwidth is then measured with streamBandwidth over fixed durations instead of a body
        // plan. Timing, loaded latency and packet loss are not measured here.
        update { it.copy(phase = SpeedTestPhase.LATENCY, progress = 0.08f) }
        val endpoint = resolveEndpoint(provider)
        update { it.copy(serverLabel = endpoint.label) }
        val samples = ArrayList<Double>()
        for (i in 0 until GENERIC_PING_SAMPLES) {
            currentCoroutineContext().ensureActive()
            val ms = timedRequest(endpoint.ping(), client)
            // The first request pays for the connection setup and is not counted.
            if (i > 0 && ms != null) samples.add(ms)
            // Progress spreads from 0.08 to 0.20 across the samples. After the 6th of 11 it is 6 *
            // 0.12 / 11 + 0.08 ≈ 0.145.
            update {
                it.copy(
                    progress = (i + 1) * 0.12f / GENERIC_PING_SAMPLES + 0.08f,
                    pingMs = SpeedTestMath.median(samples),
                    jitterMs = SpeedTestMath.jitter(samples),
                )
            }
        }
        // If all 10 counted samples fail, error() throws IllegalStateException, which run() turns
        // into FAILED.
        if (samples.isEmpty()) error("unreachable")
        // Public info gets at most 4 s more. A timeout or failure leaves internet null instead of
        // aborting the test.
        val publicNetwork = runCatching { withTimeoutOrNull(4000L) { publicInfo.await() } }.getOrNull()
        update { it.copy(internet = publicNetwork) }
        val hasUpload = endpoint.uploadUrl != null
        // Without an upload URL, the download progress range stretches to 0.88.
        val downloadEnd = if (hasUpload) 0.55f else 0.88f
        update { it.copy(phase = SpeedTestPhase.DOWNLOAD, progress = 0.2f, liveMbps = null) }
        val download = streamBandwidth(endpoint, false, STREAM_DOWNLOAD_MS, 0.2f, downloadEnd)
        update { it.copy(downloadMbps = download, liveMbps = null) }
        // Upload is skipped entirely here, so uploadMbps stays null.
        if (!hasUpload) return
        update { it.copy(phase = SpeedTestPhase.UPLOAD, progress = 0.55f, liveMbps = null) }
        val upload = streamBandwidth(endpoint, true, STREAM_UPLOAD_MS, 0.55f, 0.88f)
        update { it.copy(uploadMbps = upload, liveMbps = null) }
    }

    /** Sends small DNS queries to public resolvers; returns (answered, sent). */
    private suspend fun measurePacketLoss(): Pair<Int, Int> = withContext(Dispatchers.IO) {
        // Builds a minimal DNS query: a 12-byte header with the id, the recursion-desired flag and
        // one question, then the name as length-prefixed labels ending in a zero byte, then QTYPE
        // A and QCLASS IN. For example, "google.com" encodes as 6 g o o g l e 3 c o m 0.
        fun query(id: Int, host: String): ByteArray {
            val out = ByteArrayOutputStream()
            out.write(id shr 8 and 0xFF)
            out.write(id and 0xFF)
            out.write(0x01) // recursion desired
            out.write(0x00)
            out.write(0x00) // one question
            out.write(0x01)
            repeat(6) { out.write(0x00) }
            host.split('.').forEach { label ->
                out.write(label.length)
                out.write(label.toByteArray())
            }
            out.write(0x00)
            out.write(0x00) // type A
            out.write(0x01)
            out.write(0x00) // class IN
            out.write(0x01)
            return out.toByteArray()
        }

        delay(PACKET_SETTLE_MS)
        DatagramSocket().use { socket ->
            val answered = HashSet<Int>()
            val buffer = ByteArray(512)
            val reply = DatagramPacket(buffer, buffer.size)

            // Receives replies until the deadline, shrinking soTimeout to the remaining time on
            // each pass, and a timeout ends the drain. The early return on remainingMs <= 0
            // matters because soTimeout 0 would block with no limit.
            fun drain(untilNanos: Long) {
                while (true) {
                    val remainingMs = (untilNanos - System.nanoTime()) / 1_000_000L
                    if (remainingMs <= 0) return
                    socket.soTimeout = remainingMs.toInt()
                    // receive shrinks reply.length to the size of the last datagram, so it must be
                    // restored or later replies would be truncated.
                    reply.length = buffer.size
                    try {
                        socket.receive(reply)
                    } catch (e: SocketTimeoutException) {
                        return
                    }
                    // Only the two id bytes are read. Any reply with an id from 0 to 59 counts,
                    // whichever resolver sent it and whatever its response code.
                    if (reply.length >= 2) {
                        val id = ((buffer[0].toInt() and 0xFF) shl 8) or (buffer[1].toInt() and 0xFF)
                        if (id in 0 until PACKET_COUNT) answered += id
                    }
                }
            }

            // Ids 0–59 go out round-robin over resolvers and query hosts, one every 40 ms, so
            // sending takes about 2.4 s before the 1.5 s grace period. For example, id 7 with two
            // resolvers goes to resolver 1 and asks for hosts[2].
            for (id in 0 until PACKET_COUNT) {
                ensureActive()
                val resolver = PACKET_RESOLVERS[id % PACKET_RESOLVERS.size]
                val packet = query(id, PACKET_QUERY_HOSTS[id % PACKET_QUERY_HOSTS.size])
                // An entry without ':' uses port 53. getByName may itself resolve a hostname
                // entry.
                socket.send(DatagramPacket(packet, packet.size, InetAddress.getByName(resolver.substringBefore(':')),
                    resolver.substringAfter(':', "53").toInt()))
                drain(System.nanoTime() + PACKET_INTERVAL_MS * 1_000_000L)
            }
            drain(System.nanoTime() + PACKET_GRACE_MS * 1_000_000L)
            answered.size to PACKET_COUNT
        }
    }

    /** One empty Cloudflare request; returns round-trip ms minus server time, or null on failure. */
    internal fun measurePing(): Double? {
        // The clock stops when headers arrive, before the body is read, so the result is time to
        // response headers minus Server-Timing.
        val request = Request.Builder().url(downUrl(0L)).header("Cache-Control", "no-store").get().build()
        return runCatching {
            val start = System.nanoTime()
            client.newCall(request).execute().use { response ->
                val end = System.nanoTime()
                response.body?.bytes()
                if (!response.isSuccessful) return null
                val serverMs = SpeedTestMath.serverTimingMs(response.header("Server-Timing"))
                ((end - start) / 1e6 - (serverMs ?: 0.0)).coerceAtLeast(0.1)
            }
        }.getOrNull()
    }

    @SuppressLint("MissingPermission")
    private fun readLocalInfo(): LocalNetworkInfo {
        // Returns an empty LocalNetworkInfo when there is no connectivity service or no active
        // network.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return LocalNetworkInfo()
        val network = manager.activeNetwork ?: return LocalNetworkInfo()
        val caps = manager.getNetworkCapabilities(network)
        val link = manager.getLinkProperties(network)
        // A network with several transports takes the first match in this order, so ethernet beats
        // Wi-Fi and a VPN over Wi-Fi reports WIFI. The VPN flag is reported separately below.
        val transport = when {
            caps == null -> NetworkTransport.OTHER
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkTransport.ETHERNET
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkTransport.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkTransport.CELLULAR
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> NetworkTransport.VPN
            else -> NetworkTransport.OTHER
        }
        val addresses = link?.linkAddresses?.map { it.address }.orEmpty()
        // Only a default route whose gateway is present and is not a wildcard address counts.
        val gateway = link?.routes
            ?.firstOrNull { it.isDefaultRoute && it.gateway != null && it.gateway?.isAnyLocalAddress == false }
            ?.gateway?.hostAddress
        val wifi = if (transport == NetworkTransport.WIFI) wifiInfo(caps) else null
        val sdk = Build.VERSION.SDK_INT
        // Private DNS details need API 28. When private DNS is active but no server name is set,
        // the result is reported as "auto".
        val privateDns = if (sdk >= 28 && link != null) {
            link.takeIf { it.isPrivateDnsActive }?.let { it.privateDnsServerName ?: "auto" }
        } else {
            null
        }
        // MTU needs API 29; a value of 0 or less is treated as unknown.
        val mtu = if (sdk >= 29 && link != null) link.mtu.takeIf { it > 0 } else null
        // substringBefore('%') strips an IPv6 scope suffix such as %wlan0. The Wi-Fi and bandwidth
        // filters turn the platform's non-positive or out-of-range "unknown" values into null.
        return LocalNetworkInfo(
            transport,
            link?.interfaceName,
            addresses.filterIsInstance<Inet4Address>().mapNotNull { it.hostAddress },
            addresses.filterIsInstance<Inet6Address>().mapNotNull { it.hostAddress?.substringBefore('%') },
            gateway,
            link?.dnsServers?.mapNotNull { it.hostAddress?.substringBefore('%') }.orEmpty(),
            privateDns,
            mtu,
            caps?.let { !it.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) },
            caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN),
            caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
            wifi?.linkSpeed?.takeIf { it > 0 },
            wifi?.frequency?.takeIf { it > 0 },
            wifi?.rssi?.takeIf { it in -126 until 0 },
            caps?.linkDownstreamBandwidthKbps?.takeIf { it > 0 },
            caps?.linkUpstreamBandwidthKbps?.takeIf { it > 0 },
        )
    }

    /**
     * Each ping is a factory lambda, so every latency sample builds a fresh Request.
     */
    private suspend fun resolveEndpoint(provider: SpeedTestProviderId): GenericEndpoint = when (provider) {
        SpeedTestProviderId.TELE2 -> GenericEndpoint(
            "Tele2",
            {
                Request.Builder().url("http://speedtest.tele2.net/1KB.zip").header("Cache-Control", "no-store")
                    .head().build()
            },
            listOf("http://speedtest.tele2.net/100MB.zip"),
            "http://speedtest.tele2.net/upload.php",
        )
        SpeedTestProviderId.OVH -> GenericEndpoint(
            "OVH",
            {
                Request.Builder().url("https://proof.ovh.net/files/1Mb.dat").header("Cache-Control", "no-store")
                    .head().build()
            },
            listOf("https://proof.ovh.net/files/100Mb.dat"),
            null,
        )
        // Fast resolution performs blocking network calls, so it runs on IO.
        SpeedTestProviderId.FAST -> withContext(Dispatchers.IO) { resolveFast() }
        SpeedTestProviderId.LIBRESPEED -> resolveLibreSpeed()
        // run() sends CLOUDFLARE down its own flow before measureGeneric is reached, so this
        // branch only throws.
        SpeedTestProviderId.CLOUDFLARE -> error("cloudflare has its own flow")
    }

    private fun resolveFast(): GenericEndpoint {
        // Rewrites the path to request a byte range. For example, ".../speedtest?x" becomes
        // ".../speedtest/range/0-1?x" for the ping and uses 0-26214400 for downloads; URLs without
        // "/speedtest?" are left unchanged.
        fun ranged(url: String, range: String) = url.replace("/speedtest?", "/speedtest/range/$range?")

        // Each error() here throws IllegalStateException up through measureGeneric, and run()
        // reports FAILED.
        val json = fetchJson(FAST_API) ?: error("fast unreachable")
        val targets = json.get("targets")?.takeIf(JsonElement::isJsonArray)?.asJsonArray
            ?: error("fast targets")
        val urls = targets.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject.string("url") }
        if (urls.isEmpty()) error("fast urls")
        // The label uses only the first target's location, and falls back to the bare name when
        // city and country are both absent.
        val location = targets.first().takeIf(JsonElement::isJsonObject)?.asJsonObject
            ?.get("location")?.takeIf(JsonElement::isJsonObject)?.asJsonObject
        val place = listOfNotNull(location.string("city"), location.string("country")).joinToString(", ")
            .takeIf { !it.isBlank() }
        val label = place?.let { "Fast.com \u00b7 $it" } ?: "Fast.com"
        return GenericEndpoint(
            label,
            { Request.Builder().url(ranged(urls.first(), "0-1")).header("Cache-Control", "no-store").get().build() },
            urls.map { ranged(it, "0-26214400") },
            null,
        )
    }

    /** Picks the LibreSpeed server with the lowest probe latency. */
    private suspend fun resolveLibreSpeed(): GenericEndpoint = coroutineScope {
        // Every listed server is probed at once with a single timed request on probeClient.
        // Servers lacking server or pingURL, or whose probe fails, drop out. An empty or
        // unreadable list ends in error().
        val servers = withContext(Dispatchers.IO) { fetchText(LIBRESPEED_LIST) }
            ?.let { text -> runCatching { gson.fromJson(text, JsonElement::class.java) }.getOrNull() }
            ?.takeIf(JsonElement::isJsonArray)?.asJsonArray
            ?.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject }
            .orEmpty()
        val candidates = servers.map { server ->
            async(Dispatchers.IO) {
                val base = server.string("server") ?: return@async null
                val pingPath = server.string("pingURL") ?: return@async null
                val ping = {
                    Request.Builder().url(base + pingPath).header("Cache-Control", "no-store").get().build()
                }
                // Building the request throws for a malformed URL from the list; runCatching turns
                // that into a skipped server.
                val request = runCatching { ping() }.getOrNull() ?: return@async null
                val ms = timedRequest(request, probeClient) ?: return@async null
                ms to GenericEndpoint(
                    server.string("name"),
                    ping,
                    listOfNotNull(server.string("dlURL")?.let { base + it }),
                    server.string("ulURL")?.let { base + it },
                )
            }
        }
        // Picks the lowest single-probe latency; on a tie, minByOrNull keeps the earlier server.
        candidates.awaitAll().filterNotNull().minByOrNull { it.first }?.second
            ?: error("librespeed unreachable")
    }

    /** Loads the endpoint with parallel streams for [durationMs]; returns Mbps after warm-up. */
    private suspend fun streamBandwidth(
        endpoint: GenericEndpoint,
        upload: Boolean,
        durationMs: Long,
        from: Float,
        to: Float,
    ): Double? = coroutineScope {
        // Shared by all four workers and read by the sampling loop below.
        val transferred = AtomicLong()
        val start = System.nanoTime()
        val deadline = start + durationMs * 1_000_000L
        val urls = endpoint.downloadUrls
        // Each worker repeats whole requests until the deadline. Download workers spread over the
        // URLs by index, so worker 3 with two URLs uses urls[1]. A worker that hits any exception
        // stops for the rest of the phase while the others continue.
        repeat(STREAM_WORKERS) { index ->
            launch(Dispatchers.IO) {
                while (isActive && System.nanoTime() < deadline) {
                    val request = if (upload) {
                        val url = endpoint.uploadUrl ?: return@launch
                        // Bytes are counted as they are written to the sink, so upload throughput
                        // reflects data handed to OkHttp rather than data acknowledged by the
                        // server.
                        val body = object : RequestBody() {
                            override fun contentType(): MediaType? = null

                            override fun contentLength() = STREAM_UPLOAD_BODY

                            override fun writeTo(sink: BufferedSink) {
                                var remaining = STREAM_UPLOAD_BODY
                                while (remaining > 0 && System.nanoTime() < deadline) {
                                    val count = minOf(remaining, UPLOAD_CHUNK.size.toLong()).toInt()
                                    sink.write(UPLOAD_CHUNK, 0, count)
                                    transferred.addAndGet(count.toLong())
                                    remaining -= count
                                }
                            }
                        }
                        Request.Builder().url(url).post(body).build()
                    } else {
                        if (urls.isEmpty()) return@launch
                        Request.Builder().url(urls[index % urls.size]).header("Cache-Control", "no-store").get()
                            .build()
                    }
                    val call = client.newCall(request)
                    try {
                        call.execute().use { response ->
                            if (upload) {
                                // The upload response body is read only to finish the exchange,
                                // and its content is ignored.
                                response.body?.bytes()
                                return@use
                            }
                            val stream = response.body?.byteStream() ?: return@use
                            val buffer = ByteArray(64 * 1024)
                            // Reading stops at the deadline even mid-body; use then closes the
                            // response.
                            while (System.nanoTime() < deadline) {
                                val read = stream.read(buffer)
                                if (read < 0) break
                                transferred.addAndGet(read.toLong())
                            }
                        }
                    } catch (e: CancellationException) {
                        call.cancel()
                        throw e
                    } catch (e: Exception) {
                        return@launch
                    }
                }
            }
        }

        // Every 250 ms the loop samples the counter, publishes the rate since the previous sample,
        // and maps elapsed time onto the from–to progress range. Halfway through a 0.2–0.55 phase,
        // progress is 0.375.
        val warmupEnd = start + STREAM_WARMUP_MS * 1_000_000L
        var warmupBytes: Long? = null
        var lastBytes = 0L
        var lastTime = start
        while (System.nanoTime() < deadline) {
            delay(LIVE_WINDOW_MS.toLong())
            val now = System.nanoTime()
            val bytes = transferred.get()
            // The first sample at or after 1.5 s records the warm-up byte count, and the result
            // excludes those bytes and measures from warmupEnd. For example, 4,000,000 bytes at
            // warm-up and 16,500,000 at 10 s give 12,500,000 bytes over about 8.5 s.
            if (warmupBytes == null && now >= warmupEnd) warmupBytes = bytes
            val live = SpeedTestMath.mbps(bytes - lastBytes, (now - lastTime) / 1e6)
            val fraction = ((now - start).toDouble() / (deadline - start)).coerceIn(0.0, 1.0).toFloat()
            update { it.copy(progress = from + (to - from) * fraction, liveMbps = live) }
            lastBytes = bytes
            lastTime = now
        }
        val end = System.nanoTime()
        val measuredFrom = if (warmupBytes != null) warmupEnd else start
        val measured = transferred.get() - (warmupBytes ?: 0L)
        // Returns null when nothing moved after warm-up.
        if (measured > 0) SpeedTestMath.mbps(measured, (end - measuredFrom) / 1e6) else null
    }

    /**
     * Returns a trimmed, non-empty primitive value or null. It accepts a null receiver, so callers
     * can chain it straight after safe calls.
     */
    private fun JsonObject?.string(key: String): String? =
        this?.get(key)?.takeIf(JsonElement::isJsonPrimitive)?.asString?.trim()?.takeIf { it.isNotEmpty() }

    /** Single request; returns client-measured ms or null on failure. */
    internal fun timedRequest(request: Request, httpClient: OkHttpClient): Double? = runCatching {
        // The time covers connection setup, headers and the full body, because the body is read
        // before the clock stops.
        val start = System.nanoTime()
        httpClient.newCall(request).execute().use { response ->
            response.body?.bytes()
            if (response.isSuccessful) (System.nanoTime() - start) / 1e6 else null
        }
    }.getOrNull()

    private fun update(block: (SpeedTestState) -> SpeedTestState) {
        // MutableStateFlow.update retries the block until its compare-and-set succeeds, so a block
        // may run more than once and must stay free of side effects.
        _state.update(block)
    }

    /** Uploads one body of [bytes]; returns (bytes, transfer ms minus [pingMs]) or null on failure. */
    private suspend fun uploadOnce(bytes: Long, pingMs: Double): Pair<Long, Double>? {
        // The context is captured here because writeTo runs on OkHttp's calling thread outside any
        // suspend function. Checking it before each chunk lets cancellation abort a large body.
        val callContext = currentCoroutineContext()
        val body = object : RequestBody() {
            override fun contentType(): MediaType? = null

            override fun contentLength() = bytes

            override fun writeTo(sink: BufferedSink) {
                var remaining = bytes
                while (remaining > 0) {
                    callContext.ensureActive()
                    val count = minOf(remaining, UPLOAD_CHUNK.size.toLong()).toInt()
                    sink.write(UPLOAD_CHUNK, 0, count)
                    // Each 64 KB chunk adds to uploadedBytes and so emits a state update.
                    update { it.copy(uploadedBytes = it.uploadedBytes + count) }
                    remaining -= count
                }
            }
        }
        val request = Request.Builder().url("$BASE/__up?r=${Random.nextLong(Long.MAX_VALUE)}").post(body).build()
        val call = client.newCall(request)
        return try {
            val start = System.nanoTime()
            call.execute().use { response ->
                val end = System.nanoTime()
                response.body?.bytes()
                if (!response.isSuccessful) return null
                // One idle round trip is subtracted from the time. For example, 1,000,000 bytes
                // taking 120 ms with a 20 ms ping are recorded as 100 ms.
                bytes to ((end - start) / 1e6 - pingMs).coerceAtLeast(0.1)
            }
        } catch (e: CancellationException) {
            call.cancel()
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /** Cold request on an emptied pool, timing DNS, TCP, TLS and first byte. */
    private fun warmup(): ConnectionTiming? {
        // Listener callbacks can arrive on OkHttp threads, so the marks map is synchronized.
        val marks = Collections.synchronizedMap(HashMap<String, Long>())
        val listener = object : EventListener() {
            override fun callStart(call: Call) {
                marks["callStart"] = System.nanoTime()
            }

            override fun dnsStart(call: Call, domainName: String) {
                marks["dnsStart"] = System.nanoTime()
            }

            override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
                marks["dnsEnd"] = System.nanoTime()
            }

            override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
                marks["connectStart"] = System.nanoTime()
            }

            override fun secureConnectStart(call: Call) {
                marks["tlsStart"] = System.nanoTime()
            }

            override fun secureConnectEnd(call: Call, handshake: Handshake?) {
                marks["tlsEnd"] = System.nanoTime()
            }

            override fun connectEnd(
                call: Call,
                inetSocketAddress: InetSocketAddress,
                proxy: Proxy,
                protocol: Protocol?,
            ) {
                marks["connectEnd"] = System.nanoTime()
            }

            override fun responseHeadersStart(call: Call) {
                marks["firstByte"] = System.nanoTime()
            }
        }
        // Evicting first forces fresh DNS, TCP and TLS setup. On a reused pooled connection the
        // connect events would not fire and those spans would be null.
        client.connectionPool.evictAll()
        // newBuilder keeps the shared pool, so this connection stays pooled for the pings that
        // follow.
        val timedClient = client.newBuilder().eventListener(listener).build()
        val request = Request.Builder().url(downUrl(0L)).header("Cache-Control", "no-store").get().build()
        return runCatching {
            // Returns whole milliseconds between two marks: null if either mark is missing, and
            // never negative.
            fun span(map: Map<String, Long>, from: String, to: String): Long? {
                val start = map[from] ?: return null
                val end = map[to] ?: return null
                return ((end - start) / 1_000_000L).coerceAtLeast(0L)
            }

            timedClient.newCall(request).execute().use { it.body?.bytes() }
            // With TLS, TCP time ends where TLS starts, because OkHttp fires connectEnd after the
            // handshake; plain HTTP uses connectEnd. First byte runs from callStart, so it
            // includes DNS, connect and TLS.
            ConnectionTiming(
                span(marks, "dnsStart", "dnsEnd"),
                if (marks["tlsStart"] != null) span(marks, "connectStart", "tlsStart")
                else span(marks, "connectStart", "connectEnd"),
                span(marks, "tlsStart", "tlsEnd"),
                span(marks, "callStart", "firstByte"),
            )
        }.getOrNull()
    }

    @SuppressLint("MissingPermission")
    private fun wifiInfo(caps: NetworkCapabilities?): WifiInfo? {
        // From API 29 the WifiInfo comes from the capabilities' transportInfo. Otherwise, or when
        // that is absent, WifiManager.connectionInfo is used, and any failure gives null.
        if (Build.VERSION.SDK_INT >= 29) {
            (caps?.transportInfo as? WifiInfo)?.let { return it }
        }
        return runCatching {
            (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo
        }.getOrNull()
    }

    suspend fun refreshLocalInfo() {
        // A failure while reading sets local to null instead of throwing.
        val local = withContext(Dispatchers.IO) { runCatching { readLocalInfo() }.getOrNull() }
        update { it.copy(local = local) }
    }

    /** Returns to idle when no test is running, keeping the last known local network info. */
    fun reset(provider: SpeedTestProviderId = _state.value.provider) {
        // Does nothing while the state reports running, so a test in progress can't be wiped.
        if (!_state.value.running) _state.value = SpeedTestState(provider = provider, local = _state.value.local)
    }

    /** Kicks off a test: connection-info + latency first (fast), then bandwidth. */
    suspend fun run(provider: SpeedTestProviderId = SpeedTestProviderId.CLOUDFLARE) {
        // The starting state carries over only the previous local info; all earlier results are
        // cleared.
        _state.value = SpeedTestState(
            provider = provider,
            phase = SpeedTestPhase.INFO,
            progress = 0.02f,
            local = _state.value.local,
        )
        try {
            withContext(Dispatchers.IO) {
                // Public info is fetched concurrently and awaited later with a 4 s cap, so slow
                // lookups overlap with local info and latency.
                val publicInfo = async { collectPublicInfo() }
                refreshLocalInfo()
                // After measureGeneric, other providers leave withContext and still get the DONE
                // update below.
                if (provider != SpeedTestProviderId.CLOUDFLARE) {
                    measureGeneric(provider, publicInfo)
                    return@withContext
                }
                // Cold-connection timing must come before the pings, which reuse the connection it
                // leaves in the pool.
                val timing = warmup()
                update { it.copy(phase = SpeedTestPhase.LATENCY, progress = 0.08f, timing = timing) }
                val samples = ArrayList<Double>()
                // Unlike the generic path, every sample counts here, because warmup has already
                // opened the connection.
                for (i in 0 until LATENCY_SAMPLES) {
                    ensureActive()
                    measurePing()?.let(samples::add)
                    update {
                        it.copy(
                            progress = (i + 1) * 0.12f / LATENCY_SAMPLES + 0.08f,
                            pingMs = SpeedTestMath.median(samples),
                            jitterMs = SpeedTestMath.jitter(samples),
                        )
                    }
                }
                if (samples.isEmpty()) error("unreachable")
                // The idle median feeds both bandwidth phases, as the loaded-latency fallback and
                // as the upload time correction.
                val idlePingMs = SpeedTestMath.median(samples) ?: 0.0
                val publicNetwork = runCatching { withTimeoutOrNull(4000L) { publicInfo.await() } }.getOrNull()
                update { it.copy(internet = publicNetwork) }

                update { it.copy(phase = SpeedTestPhase.DOWNLOAD, progress = 0.2f, liveMbps = null) }
                val (downloadMbps, downloadLatencyMs) = measureBandwidth(false, idlePingMs)
                update {
                    it.copy(downloadMbps = downloadMbps, loadedPingDownMs = downloadLatencyMs, liveMbps = null)
                }

                update { it.copy(phase = SpeedTestPhase.UPLOAD, progress = 0.55f, liveMbps = null) }
                val (uploadMbps, uploadLatencyMs) = measureBandwidth(true, idlePingMs)
                update { it.copy(uploadMbps = uploadMbps, loadedPingUpMs = uploadLatencyMs, liveMbps = null) }

                // Packet loss runs last, after the upload phase.
                val (received, sent) = measurePacketLoss()
                update { it.copy(packetsReceived = received, packetsSent = sent, packetLossPercent = SpeedTestMath.lossPercent(sent, received)) }
            }
            update {
                it.copy(
                    phase = SpeedTestPhase.DONE,
                    progress = 1.0f,
                    liveMbps = null,
                    finishedAtMs = System.currentTimeMillis(),
                )
            }
        } catch (e: CancellationException) {
            // A cancelled test shows IDLE if neither ping nor download has a result yet, otherwise
            // DONE with partial results. The exception is rethrown so cancellation still
            // propagates.
            update {
                it.copy(
                    phase = if (it.downloadMbps == null && it.pingMs == null) SpeedTestPhase.IDLE else SpeedTestPhase.DONE,
                    liveMbps = null,
                )
            }
            throw e
        } catch (e: Exception) {
            // Any other exception, including those from error(), ends in FAILED and keeps the
            // results already published.
            update { it.copy(phase = SpeedTestPhase.FAILED, liveMbps = null, failed = true) }
        }
    }

    /**
     * label can be null when a server entry has no name. A null uploadUrl makes measureGeneric
     * skip the upload phase.
     */
    class GenericEndpoint(
        val label: String?,
        val ping: () -> Request,
        val downloadUrls: List<String>,
        val uploadUrl: String?,
    )

    private companion object {
        const val BASE = BuildConfig.SPEEDTEST_BASE_URL
        const val FAST_TOKEN = "YOUR_FAST_TOKEN"
        const val FAST_API =
            "https://api.fast.com/netflix/speedtest/v2?https=true&token=$FAST_TOKEN&urlCount=5"
        const val LIBRESPEED_LIST = "https://librespeed.org/backend-servers/servers.php"

        /**
         * A ramp step whose slowest worker takes at least this long ends the bandwidth ramp.
         */
        const val FINISH_REQUEST_MS = 1000.0
        const val GENERIC_PING_SAMPLES = 11
        const val LATENCY_SAMPLES = 20
        const val LIVE_WINDOW_MS = 250.0
        const val LOADED_PING_INTERVAL_MS = 400L
        const val MIN_SAMPLE_MS = 10.0
        const val PACKET_COUNT = 60
        const val PACKET_GRACE_MS = 1500L
        const val PACKET_INTERVAL_MS = 40L
        const val PACKET_SETTLE_MS = 1200L
        /**
         * Caps how long new ramp steps may start within one bandwidth phase.
         */
        const val PHASE_BUDGET_MS = 15_000L
        const val STREAM_DOWNLOAD_MS = 10_000L
        /**
         * Each streaming upload request promises this many bytes, written in UPLOAD_CHUNK pieces
         * until it is done or the deadline passes.
         */
        const val STREAM_UPLOAD_BODY = 25_000_000L
        const val STREAM_UPLOAD_MS = 8_000L
        const val STREAM_WARMUP_MS = 1500L
        const val STREAM_WORKERS = 4

        /** "host" or "host:port" (port 53 when absent), from the build's setting. */
        val PACKET_RESOLVERS = BuildConfig.SPEEDTEST_DNS_RESOLVERS.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val PACKET_QUERY_HOSTS = listOf(
            "cloudflare.com", "google.com", "wikipedia.org", "microsoft.com", "apple.com",
        )

        /** (body bytes, parallel workers): small probes single, large bodies parallel. */
        val DOWNLOAD_PLAN = listOf(
            100_000L to 1,
            100_000L to 8,
            1_000_000L to 8,
            10_000_000L to 6,
            25_000_000L to 4,
            100_000_000L to 3,
        )
        /**
         * Upload starts with parallel 100 KB bodies; the largest step moves 150,000,000 bytes
         * across three workers.
         */
        val UPLOAD_PLAN = listOf(
            100_000L to 8,
            1_000_000L to 6,
            10_000_000L to 4,
            25_000_000L to 4,
            50_000_000L to 3,
        )

        /**
         * The fixed seed gives the same pseudo-random 64 KB buffer on every run, and all upload
         * bodies repeat it chunk by chunk.
         */
        val UPLOAD_CHUNK = Random(7).nextBytes(64 * 1024)
    }
}
