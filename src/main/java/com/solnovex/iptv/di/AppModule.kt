/*
 * Hilt bindings for networking, installed in the singleton component so each object is created
 * once per app. Every API goes through the one OkHttpClient taken from OkHttpProvider, wrapped in
 * a Retrofit at a base URL from BuildConfig. The AniSkip, ARM and IntroDB Retrofits are also bound
 * on their own under qualifiers, and each of those APIs is created from its qualified instance.
 */
package com.solnovex.iptv.di

import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.data.api.AniSkipApi
import com.solnovex.iptv.data.api.ArmApi
import com.solnovex.iptv.data.api.IntroDbApi
import com.solnovex.iptv.data.api.StreamApi
import com.solnovex.iptv.data.api.TmdbApi
import com.solnovex.iptv.data.api.TraktApi
import com.solnovex.iptv.network.OkHttpProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Qualifier
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The Retrofit bound to `BuildConfig.ANISKIP_BASE_URL`. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class AniSkipRetrofit

/** The Retrofit bound to `BuildConfig.ARM_BASE_URL`. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ArmRetrofit

/** The Retrofit bound to `BuildConfig.INTRODB_BASE_URL`. */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IntroDbRetrofit

/**
 * App-wide network bindings: the shared OkHttp client and the Retrofit APIs on it, each at the
 * base URL the build sets (BuildConfig).
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Returns the provider's lazily built client, so Retrofit calls use the same DNS resolver and
     * User-Agent interceptor as the rest of the app.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpProvider.client

    /**
     * The TMDB, Trakt and stream APIs build their Retrofit inline rather than exposing it as a
     * binding.
     */
    @Provides
    @Singleton
    fun provideTmdbApi(okHttpClient: OkHttpClient): TmdbApi =
        retrofit(BuildConfig.TMDB_BASE_URL, okHttpClient).create(TmdbApi::class.java)

    @Provides
    @Singleton
    fun provideTraktApi(okHttpClient: OkHttpClient): TraktApi =
        retrofit(BuildConfig.TRAKT_BASE_URL, okHttpClient).create(TraktApi::class.java)

    @Provides
    @Singleton
    fun provideStreamApi(okHttpClient: OkHttpClient): StreamApi =
        retrofit(BuildConfig.STREAM_BASE_URL, okHttpClient).create(StreamApi::class.java)

    /**
     * Without the qualifier Dagger would see several bindings of the same Retrofit type and could
     * not tell which one to inject.
     */
    @Provides
    @Singleton
    @AniSkipRetrofit
    fun provideAniSkipRetrofit(okHttpClient: OkHttpClient): Retrofit =
        retrofit(BuildConfig.ANISKIP_BASE_URL, okHttpClient)

    @Provides
    @Singleton
    fun provideAniSkipApi(@AniSkipRetrofit retrofit: Retrofit): AniSkipApi =
        retrofit.create(AniSkipApi::class.java)

    @Provides
    @Singleton
    @ArmRetrofit
    fun provideArmRetrofit(okHttpClient: OkHttpClient): Retrofit =
        retrofit(BuildConfig.ARM_BASE_URL, okHttpClient)

    @Provides
    @Singleton
    fun provideArmApi(@ArmRetrofit retrofit: Retrofit): ArmApi =
        retrofit.create(ArmApi::class.java)

    @Provides
    @Singleton
    @IntroDbRetrofit
    fun provideIntroDbRetrofit(okHttpClient: OkHttpClient): Retrofit =
        retrofit(BuildConfig.INTRODB_BASE_URL, okHttpClient)

    @Provides
    @Singleton
    fun provideIntroDbApi(@IntroDbRetrofit retrofit: Retrofit): IntroDbApi =
        retrofit.create(IntroDbApi::class.java)

    /**
     * Retrofit.Builder needs a base URL, and baseUrl throws if a URL with a path does not end in
     * '/'. Responses are decoded with Gson.
     */
    private fun retrofit(baseUrl: String, okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}
