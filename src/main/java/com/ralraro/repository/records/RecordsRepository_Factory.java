/*
 * Each get() resolves the database from databaseProvider and passes it to the RecordsRepository
 * constructor, so every call yields a new repository object. The static create method only wraps
 * the constructor.
 */
package com.ralraro.repository.records;

import com.ralraro.room.RalraroDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordsRepository_Factory implements Factory<RecordsRepository> {
  private final Provider<RalraroDatabase> databaseProvider;

  public RecordsRepository_Factory(Provider<RalraroDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public RecordsRepository get() {
    return new RecordsRepository(databaseProvider.get());
  }

  public static RecordsRepository_Factory create(Provider<RalraroDatabase> databaseProvider) {
    return new RecordsRepository_Factory(databaseProvider);
  }
}
