package com.solnovex.iptv.network

import android.content.Context
import coil.ImageLoader
import com.solnovex.iptv.BuildConfig
import java.net.InetAddress
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

/**
 * The app's one OkHttp client, shared by Retrofit (AppModule), the repositories and Coil, and the
 * resolver it uses: the system's, or DNS-over-HTTPS at a provider chosen in the settings.
 */
object OkHttpProvider {

    /** Resolvers the DNS setting offers; stored as their lower-case names. */
    enum class DnsProvider { SYSTEM, GOOGLE, CLOUDFLARE, ADGUARD }

    /** Sent on every request that does not set its own User-Agent (and no custom one is set). */
    const val USER_AGENT = "SolnovexIPTV/${BuildConfig.VERSION_NAME} (Android)"

    @Volatile
    private var resolver: Dns = Dns.SYSTEM

    /** The settings' custom User-Agent; when set it is sent on every request (IPTV providers that ask for one). */
    @Volatile
    var customUserAgent: String? = null

    /** Resolves through whichever provider was set last, so a change applies to open clients too. */
    val dns: Dns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> = resolver.lookup(hostname)
    }

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .dns(dns)
            .addInterceptor { chain ->
                val request = chain.request()
                val agent = customUserAgent ?: request.header("User-Agent") ?: USER_AGENT
                chain.proceed(request.newBuilder().header("User-Agent", agent).build())
            }
            .build()
    }

    /** The DNS-over-HTTPS endpoints reach their own host through the system resolver. */
    private val bootstrapClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

    /** Unknown or blank values mean the system resolver. */
    fun parseDnsProvider(value: String?): DnsProvider =
        when (value?.trim()?.lowercase()) {
            "google" -> DnsProvider.GOOGLE
            "cloudflare" -> DnsProvider.CLOUDFLARE
            "adguard" -> DnsProvider.ADGUARD
            else -> DnsProvider.SYSTEM
        }

    fun setDnsProvider(provider: DnsProvider) {
        resolver = when (provider) {
            DnsProvider.SYSTEM -> Dns.SYSTEM
            DnsProvider.GOOGLE -> doh(BuildConfig.DNS_GOOGLE_URL)
            DnsProvider.CLOUDFLARE -> doh(BuildConfig.DNS_CLOUDFLARE_URL)
            DnsProvider.ADGUARD -> doh(BuildConfig.DNS_ADGUARD_URL)
        }
    }

    private fun doh(url: String): Dns =
        DnsOverHttps.Builder()
            .client(bootstrapClient)
            .url(url.toHttpUrl())
            .build()

    /** Coil's loader on the shared client, retrying one transient image failure. */
    fun createCoilImageLoader(context: Context): ImageLoader =
        ImageLoader.Builder(context)
            .okHttpClient { client.newBuilder().addInterceptor(ImageRetryInterceptor()).build() }
            .build()
}
