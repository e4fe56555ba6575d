/*
 * Wraps RepositoryModule.provideRecordsRepository as a Factory. create stores the module and the
 * database provider, and each get() resolves the database and passes it to the module.
 * Preconditions.checkNotNull turns a null return into a NullPointerException instead of handing it
 * on.
 */
package com.ralraro.repository;

import com.ralraro.repository.records.RecordsRepository;
import com.ralraro.room.RalraroDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideRecordsRepositoryFactory implements Factory<RecordsRepository> {
  private final RepositoryModule module;

  private final Provider<RalraroDatabase> databaseProvider;

  public RepositoryModule_ProvideRecordsRepositoryFactory(RepositoryModule module,
      Provider<RalraroDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public RecordsRepository get() {
    return Preconditions.checkNotNull(module.provideRecordsRepository(databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryModule_ProvideRecordsRepositoryFactory create(RepositoryModule module,
      Provider<RalraroDatabase> databaseProvider) {
    return new RepositoryModule_ProvideRecordsRepositoryFactory(module, databaseProvider);
  }

  /**
   * Follows the same contract as get(), but the caller supplies an already resolved database, so
   * no Provider lookup happens.
   */
  public static RecordsRepository proxyProvideRecordsRepository(RepositoryModule instance,
      RalraroDatabase database) {
    return Preconditions.checkNotNull(instance.provideRecordsRepository(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
