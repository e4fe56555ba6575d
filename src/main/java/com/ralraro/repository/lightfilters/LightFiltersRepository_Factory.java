/*
 * Builds a LightFiltersRepository directly through its constructor, using the database that
 * databaseProvider returns. Unlike the module-based factory, it applies no null check to the
 * result, and it keeps nothing between get() calls.
 */
package com.ralraro.repository.lightfilters;

import com.ralraro.room.RalraroDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightFiltersRepository_Factory implements Factory<LightFiltersRepository> {
  private final Provider<RalraroDatabase> databaseProvider;

  public LightFiltersRepository_Factory(Provider<RalraroDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LightFiltersRepository get() {
    return new LightFiltersRepository(databaseProvider.get());
  }

  public static LightFiltersRepository_Factory create(Provider<RalraroDatabase> databaseProvider) {
    return new LightFiltersRepository_Factory(databaseProvider);
  }
}
