/*
 * Builds HiddenContentViewModel instances for the dependency graph. create wraps a repository
 * provider in a factory. Each get call then asks that provider for a repository and passes it to
 * newInstance, which calls the constructor.
 */
package com.solnovex.iptv.ui.hidden;

import com.solnovex.iptv.data.repository.HiddenContentRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HiddenContentViewModel_Factory implements Factory<HiddenContentViewModel> {
  private final Provider<HiddenContentRepository> repositoryProvider;

  private HiddenContentViewModel_Factory(Provider<HiddenContentRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HiddenContentViewModel get() {
    // The provider is queried on every get, so whether view models share one repository depends on
    // how that provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static HiddenContentViewModel_Factory create(
      Provider<HiddenContentRepository> repositoryProvider) {
    return new HiddenContentViewModel_Factory(repositoryProvider);
  }

  // Builds the view model from an already resolved repository and touches no provider.
  public static HiddenContentViewModel newInstance(HiddenContentRepository repository) {
    return new HiddenContentViewModel(repository);
  }
}
