package com.solnovex.iptv.ui.screens.crash

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.solnovex.iptv.ui.theme.SolnovexTvTheme
import com.solnovex.iptv.util.EnglishStrings
import com.solnovex.iptv.util.GlobalCrashHandler
import com.solnovex.iptv.util.currentStrings
import com.solnovex.iptv.util.detectDeviceType
import com.solnovex.iptv.util.localDeviceType
import com.solnovex.iptv.util.localStrings
import kotlinx.coroutines.runBlocking

/**
 * Son çökme kaydını SharedPreferences'tan okuyup [CrashReportScreen] ile gösteren Activity.
 *
 * - "Yeniden Başlat" → [GlobalCrashHandler.buildRestartIntent] ile uygulamayı yeniden başlatır
 * - "Kapat" → finishAffinity() ile görevi kapatır
 */
class CrashReportActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Store name and keys must match whatever writes the crash record. On a mismatch, only the
        // fallbacks below are shown.
        val prefs = getSharedPreferences("solnovex_crash_store", MODE_PRIVATE)
        // Every field has a fallback, so the screen still renders when no crash was saved.
        val crashId = prefs.getString("last_crash_id", null)
            ?: "N/A"
        val message = prefs.getString("last_crash_message", null)
            ?: "Unknown error"
        val stacktrace = prefs.getString("last_crash_stacktrace", null) ?: ""
        // Without a saved time, the current time is shown rather than zero.
        val timestamp = prefs.getLong("last_crash_time", System.currentTimeMillis())
        val appVersion = prefs.getString("last_crash_version", null)
            ?: "?"

        val deviceType = detectDeviceType(this)
        // Yerelleştirilmiş metinleri yüklemeyi dene; başarısız olursa İngilizce metinlere düş
        val resolvedStrings = runCatching {
            // Blocks onCreate on the main thread until the strings load. Any exception falls back
            // to EnglishStrings.
            runBlocking { currentStrings(this@CrashReportActivity) }
        }.getOrDefault(EnglishStrings)

        setContent {
            CompositionLocalProvider(
                localDeviceType provides deviceType,
                localStrings provides resolvedStrings,
            ) {
                SolnovexTvTheme {
                    // Restart starts the new activity before finish(). Close ends the whole task,
                    // not just this screen.
                    CrashReportScreen(
                        crashId = crashId,
                        message = message,
                        stacktrace = stacktrace,
                        timestampMillis = timestamp,
                        appVersion = appVersion,
                        onRestart = {
                            val restartIntent = GlobalCrashHandler.buildRestartIntent(this@CrashReportActivity)
                            startActivity(restartIntent)
                            finish()
                        },
                        onClose = {
                            finishAffinity()
                        },
                    )
                }
            }
        }
    }
}
