package androidx.work

interface b_2 {
    /**
     * @return A [Configuration] to use to initialize WorkManager.
     */
    fun getWorkManagerConfiguration(): Configuration
}
