package com.solnovex.iptv.di

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.WorkerFactory

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * HiltWorkerFactory'yi WorkManager'a tanıtır — @HiltWorker ile işaretlenmiş bir
 * worker'ın @AssistedInject constructor'ından inject alabilmesi için gerekli
 * köprüyü kurar.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class WorkerModule {
    @Binds
    abstract fun bindWorkerFactory(factory: HiltWorkerFactory): WorkerFactory
}
