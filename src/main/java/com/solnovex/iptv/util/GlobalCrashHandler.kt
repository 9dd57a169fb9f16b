package com.solnovex.iptv.util

import android.content.Context
import android.content.Intent
import android.os.Process
import com.solnovex.iptv.BuildConfig
import com.solnovex.iptv.ui.screens.crash.CrashReportActivity
import java.util.UUID

/**
 * Default handler for uncaught exceptions: stores the crash (id, message, stack trace, time,
 * version) in the SharedPreferences "solnovex_crash_store" that [CrashReportActivity] reads, opens
 * that screen in a new task and ends the crashed process.
 */
object GlobalCrashHandler : Thread.UncaughtExceptionHandler {

    private const val STORE = "solnovex_crash_store"

    private var appContext: Context? = null
    private var previous: Thread.UncaughtExceptionHandler? = null

    /** Makes this the default uncaught-exception handler; the one before it is kept as fallback. */
    fun install(context: Context) {
        appContext = context.applicationContext
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !== this) {
            previous = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val context = appContext
        // Without a context, or if recording fails, the previous handler deals with the crash.
        val shown = context != null && runCatching {
            context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString("last_crash_id", UUID.randomUUID().toString().take(8).uppercase())
                .putString("last_crash_message", "${throwable.javaClass.simpleName}: ${throwable.message.orEmpty()}")
                .putString("last_crash_stacktrace", throwable.stackTraceToString())
                .putLong("last_crash_time", System.currentTimeMillis())
                .putString("last_crash_version", BuildConfig.VERSION_NAME)
                .commit()
            context.startActivity(
                Intent(context, CrashReportActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }.isSuccess
        if (!shown) {
            previous?.uncaughtException(thread, throwable)
            return
        }
        // Ends the process on a device (under Robolectric the call is only recorded).
        Process.killProcess(Process.myPid())
    }

    /** Starts the app afresh from its launcher activity in a new task. */
    fun buildRestartIntent(context: Context): Intent =
        (context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
}
