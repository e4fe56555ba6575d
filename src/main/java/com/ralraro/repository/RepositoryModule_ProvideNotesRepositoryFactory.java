/*
 * Supplies NotesRepository instances through RepositoryModule.provideNotesRepository, giving it
 * the RalraroDatabase drawn from databaseProvider. The instance get() and the static proxy apply
 * the same null check. The proxy takes the module and database directly and never touches the
 * provider.
 */
package com.ralraro.repository;

import com.ralraro.repository.notes.NotesRepository;
import com.ralraro.room.RalraroDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideNotesRepositoryFactory implements Factory<NotesRepository> {
  private final RepositoryModule module;

  private final Provider<RalraroDatabase> databaseProvider;

  public RepositoryModule_ProvideNotesRepositoryFactory(RepositoryModule module,
      Provider<RalraroDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  /**
   * Nothing is stored between calls. Each call reads the provider and invokes the module method
   * once.
   */
  @Override
  public NotesRepository get() {
    return Preconditions.checkNotNull(module.provideNotesRepository(databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryModule_ProvideNotesRepositoryFactory create(RepositoryModule module,
      Provider<RalraroDatabase> databaseProvider) {
    return new RepositoryModule_ProvideNotesRepositoryFactory(module, databaseProvider);
  }

  public static NotesRepository proxyProvideNotesRepository(RepositoryModule instance,
      RalraroDatabase database) {
    return Preconditions.checkNotNull(instance.provideNotesRepository(database), "Cannot return null from a non-@Nullable @Provides method");
  }
}
