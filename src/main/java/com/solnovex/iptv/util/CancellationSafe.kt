package com.solnovex.iptv.util

import java.util.concurrent.CancellationException

/**
 * Like [runCatching], but rethrows [CancellationException] so a cancelled
 * coroutine isn't swallowed into a failure Result.
 */
inline fun <T> runCatchingCancellable(block: () -> T): Result<T> = try {
    Result.success(block())
} catch (e: CancellationException) {
    // This clause must stay before the Throwable one, which would otherwise swallow cancellation.
    throw e
} catch (e: Throwable) {
    Result.failure(e)
}
