/*
 * Builds LoginViewModel for Dagger from three repository providers: create stores the providers,
 * and each get pulls one instance from every provider and passes them to newInstance, which calls
 * the constructor.
 */
package com.solnovex.iptv.ui.screens.login;

import com.solnovex.iptv.data.repository.AuthRepository;
import com.solnovex.iptv.data.repository.CloudSyncRepository;
import com.solnovex.iptv.data.repository.StreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  /**
   * The providers are only stored here; nothing is pulled from them until get is called, so
   * building this factory creates no repositories.
   */
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<StreamRepository> streamRepositoryProvider;

  private final Provider<CloudSyncRepository> cloudSyncRepositoryProvider;

  public LoginViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.streamRepositoryProvider = streamRepositoryProvider;
    this.cloudSyncRepositoryProvider = cloudSyncRepositoryProvider;
  }

  @Override
  public LoginViewModel get() {
    // The providers are asked again on every call, so each get returns a new LoginViewModel;
    // whether the repositories are shared depends on how those providers are scoped.
    return newInstance(authRepositoryProvider.get(), streamRepositoryProvider.get(), cloudSyncRepositoryProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<StreamRepository> streamRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider) {
    return new LoginViewModel_Factory(authRepositoryProvider, streamRepositoryProvider, cloudSyncRepositoryProvider);
  }

  /**
   * Takes ready-made repositories and calls the constructor directly, without using any provider,
   * in the same argument order as get.
   */
  public static LoginViewModel newInstance(AuthRepository authRepository,
      StreamRepository streamRepository, CloudSyncRepository cloudSyncRepository) {
    return new LoginViewModel(authRepository, streamRepository, cloudSyncRepository);
  }
}
