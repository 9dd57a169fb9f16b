/*
 * Builds CategoryGridViewModel instances for the dependency graph from two repository providers.
 * create stores both providers. Each get call pulls one MediaRepository and one CatalogRepository
 * and hands them to newInstance, which invokes the constructor.
 */
package com.solnovex.iptv.ui.screens.categorygrid;

import com.solnovex.iptv.data.repository.CatalogRepository;
import com.solnovex.iptv.data.repository.MediaRepository;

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
public final class CategoryGridViewModel_Factory implements Factory<CategoryGridViewModel> {
  // Both providers are set once in the private constructor and read afresh on every get.
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private CategoryGridViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  @Override
  public CategoryGridViewModel get() {
    // Providers are read on each call, media first and catalog second, which matches the
    // constructor's parameter order.
    return newInstance(mediaRepositoryProvider.get(), catalogRepositoryProvider.get());
  }

  // The only way to obtain this factory, because the constructor is private.
  public static CategoryGridViewModel_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider) {
    return new CategoryGridViewModel_Factory(mediaRepositoryProvider, catalogRepositoryProvider);
  }

  // Builds the view model directly from resolved repositories; the argument order must stay
  // aligned with the CategoryGridViewModel constructor.
  public static CategoryGridViewModel newInstance(MediaRepository mediaRepository,
      CatalogRepository catalogRepository) {
    return new CategoryGridViewModel(mediaRepository, catalogRepository);
  }
}
