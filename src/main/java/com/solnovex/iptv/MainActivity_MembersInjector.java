/*
 * Fills the injected fields of a MainActivity from five providers. injectMembers wraps the four
 * repository providers in DoubleCheck lazies, so each repository is fetched only when the activity
 * first calls get() on its Lazy, and is then cached in that Lazy. The PipController alone is
 * resolved at once. The static inject methods write each field directly, so those MainActivity
 * fields must be reachable from this package.
 */
package com.solnovex.iptv;

import com.solnovex.iptv.data.repository.AuthRepository;
import com.solnovex.iptv.data.repository.LauncherContinueWatchingRepository;
import com.solnovex.iptv.data.repository.ProfileRepository;
import com.solnovex.iptv.data.repository.TraktRepository;
import com.solnovex.iptv.util.PipController;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TraktRepository> traktRepositoryProvider;

  private final Provider<LauncherContinueWatchingRepository> launcherContinueWatchingRepositoryProvider;

  private final Provider<PipController> pipControllerProvider;

  public MainActivity_MembersInjector(Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<LauncherContinueWatchingRepository> launcherContinueWatchingRepositoryProvider,
      Provider<PipController> pipControllerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.traktRepositoryProvider = traktRepositoryProvider;
    this.launcherContinueWatchingRepositoryProvider = launcherContinueWatchingRepositoryProvider;
    this.pipControllerProvider = pipControllerProvider;
  }

  /**
   * Same as the constructor: the providers are stored unresolved, so nothing is built until
   * injectMembers runs.
   */
  public static MembersInjector<MainActivity> create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<LauncherContinueWatchingRepository> launcherContinueWatchingRepositoryProvider,
      Provider<PipController> pipControllerProvider) {
    return new MainActivity_MembersInjector(
        authRepositoryProvider,
        profileRepositoryProvider,
        traktRepositoryProvider,
        launcherContinueWatchingRepositoryProvider,
        pipControllerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call to injectMembers makes fresh Lazy wrappers, so two activity instances do not share
    // a cached repository through this injector. Whether they share one depends on the providers.
    injectAuthRepository(instance, DoubleCheck.lazy(authRepositoryProvider));
    injectProfileRepository(instance, DoubleCheck.lazy(profileRepositoryProvider));
    injectTraktRepository(instance, DoubleCheck.lazy(traktRepositoryProvider));
    injectLauncherContinueWatchingRepository(
        instance, DoubleCheck.lazy(launcherContinueWatchingRepositoryProvider));
    // Calls get() now, so the PipController is built during injection, and a failure there
    // surfaces before the activity uses its other fields.
    injectPipController(instance, pipControllerProvider.get());
  }

  /**
   * Static so a caller can set this one field on its own. The Lazy is stored as given, so passing
   * null leaves the field null.
   */
  public static void injectAuthRepository(
      MainActivity instance, Lazy<AuthRepository> authRepository) {
    instance.authRepository = authRepository;
  }

  public static void injectProfileRepository(
      MainActivity instance, Lazy<ProfileRepository> profileRepository) {
    instance.profileRepository = profileRepository;
  }

  public static void injectTraktRepository(
      MainActivity instance, Lazy<TraktRepository> traktRepository) {
    instance.traktRepository = traktRepository;
  }

  public static void injectLauncherContinueWatchingRepository(
      MainActivity instance,
      Lazy<LauncherContinueWatchingRepository> launcherContinueWatchingRepository) {
    instance.launcherContinueWatchingRepository = launcherContinueWatchingRepository;
  }

  public static void injectPipController(
      MainActivity instance, PipController pipController) {
    instance.pipController = pipController;
  }
}
