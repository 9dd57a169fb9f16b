/*
 * Builds the profile screen's view model from six repository and manager dependencies, each
 * reached through a javax.inject Provider. The constructor or create stores the providers once.
 * Each later get call asks every provider for a value and passes the values, in constructor order,
 * to newInstance, which calls the ProfileViewModel constructor. Whether those dependencies are new
 * or shared on each call depends on the providers passed in, not on this class.
 */
package com.solnovex.iptv.ui.screens.profile;

import com.solnovex.iptv.data.repository.CloudSyncRepository;
import com.solnovex.iptv.data.repository.IptvRepository;
import com.solnovex.iptv.data.repository.ProfileManager;
import com.solnovex.iptv.data.repository.ProfileRepository;
import com.solnovex.iptv.data.repository.TraktRepository;
import com.solnovex.iptv.data.repository.WatchlistRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  /**
   * The fields hold Providers rather than resolved values, so a dependency is fetched only when
   * get runs and not when the factory is built.
   */
  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<TraktRepository> traktRepositoryProvider;

  private final Provider<WatchlistRepository> watchlistRepositoryProvider;

  private final Provider<IptvRepository> iptvRepositoryProvider;

  private final Provider<CloudSyncRepository> cloudSyncRepositoryProvider;

  public ProfileViewModel_Factory(Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<WatchlistRepository> watchlistRepositoryProvider,
      Provider<IptvRepository> iptvRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.traktRepositoryProvider = traktRepositoryProvider;
    this.watchlistRepositoryProvider = watchlistRepositoryProvider;
    this.iptvRepositoryProvider = iptvRepositoryProvider;
    this.cloudSyncRepositoryProvider = cloudSyncRepositoryProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each call builds a fresh view model. The six provider values are read in the same order in
    // which newInstance declares its parameters.
    return newInstance(profileRepositoryProvider.get(), profileManagerProvider.get(), traktRepositoryProvider.get(), watchlistRepositoryProvider.get(), iptvRepositoryProvider.get(), cloudSyncRepositoryProvider.get());
  }

  /**
   * Static entry point that only wraps the constructor and keeps the same six-provider argument
   * order.
   */
  public static ProfileViewModel_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<TraktRepository> traktRepositoryProvider,
      Provider<WatchlistRepository> watchlistRepositoryProvider,
      Provider<IptvRepository> iptvRepositoryProvider,
      Provider<CloudSyncRepository> cloudSyncRepositoryProvider) {
    return new ProfileViewModel_Factory(profileRepositoryProvider, profileManagerProvider, traktRepositoryProvider, watchlistRepositoryProvider, iptvRepositoryProvider, cloudSyncRepositoryProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, without going through the
   * providers. get also goes through this method, so constructor changes need updating only here.
   */
  public static ProfileViewModel newInstance(ProfileRepository profileRepository,
      ProfileManager profileManager, TraktRepository traktRepository,
      WatchlistRepository watchlistRepository, IptvRepository iptvRepository,
      CloudSyncRepository cloudSyncRepository) {
    return new ProfileViewModel(profileRepository, profileManager, traktRepository, watchlistRepository, iptvRepository, cloudSyncRepository);
  }
}
