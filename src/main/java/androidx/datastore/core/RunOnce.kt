/*
 * Runs the subclass's suspend action a() until one call finishes without throwing, then skips it
 * on later calls.
 */
package androidx.datastore.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class RunOnce {
    @JvmField
    val a: Mutex = Mutex()

    @JvmField
    val b: CompletableDeferred<Unit> = CompletableDeferred()

    suspend fun runIfNeeded() {
        if (b.isCompleted) return
        a.withLock {
            // Checked again under the lock so callers that waited on the mutex don't repeat a().
            if (!b.isCompleted) {
                a()
                b.complete(Unit)
            }
        }
    }

    abstract suspend fun a()
}
