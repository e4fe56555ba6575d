/*
 * Builds a LightFiltersRepository by passing the database from an injected Provider to
 * RepositoryModule.provideLightFiltersRepository, and rejects a null result. Neither get() nor the
 * static proxy caches anything, so each call asks the module again.
 */
package com.ralraro.repository;

import com.ralraro.repository.lightfilters.LightFiltersRepository;
import com.ralraro.room.RalraroDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideLightFiltersRepositoryFactory implements Factory<LightFiltersRepository> {
  private final RepositoryModule module;

  private final Provider<RalraroDatabase> databaseProvider;

  public RepositoryModule_ProvideLightFiltersRepositoryFactory(RepositoryModule module,
      Provider<RalraroDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  /**
   * Reads databaseProvider on every call. If the module returns null, Preconditions.checkNotNull
   * throws a NullPointerException with the given message, so no null dependency is passed on.
   */
  @Override
  public LightFiltersRepository get() {
    return Preconditions.checkNotNull(module.provideLightFiltersRepository(databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryModule_ProvideLightFiltersRepositoryFactory create(RepositoryModule module,
      Provider<RalraroDatabase> databaseProvider) {
    return new RepositoryModule_ProvideLightFiltersRepositoryFactory(module, databaseProvider);
  }

  public static LightFiltersRepository proxyProvideLightFiltersRepository(RepositoryModule instance,
      RalraroDatabase database) {
    return Preconditions.checkNotNull(instance.provideLightFiltersRepository(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
