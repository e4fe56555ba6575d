/*
 * Creates a new NotesRepository through its constructor on every get(), resolving RalraroDatabase
 * from the stored provider each time. create only forwards to the constructor.
 */
package com.ralraro.repository.notes;

import com.ralraro.room.RalraroDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotesRepository_Factory implements Factory<NotesRepository> {
  private final Provider<RalraroDatabase> databaseProvider;

  public NotesRepository_Factory(Provider<RalraroDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public NotesRepository get() {
    return new NotesRepository(databaseProvider.get());
  }

  public static NotesRepository_Factory create(Provider<RalraroDatabase> databaseProvider) {
    return new NotesRepository_Factory(databaseProvider);
  }
}
