/*
 * Adapts DatabaseModule.providePapDatabase into a Factory for RalraroDatabase, with the Context
 * taken from an injected Provider.
 */
package com.ralraro.room;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies RalraroDatabase via providePapDatabase. The Context is read from contextProvider on every
 * get().
 */
public final class DatabaseModule_ProvidePapDatabaseFactory implements Factory<RalraroDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvidePapDatabaseFactory(DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The factory keeps no reference to the database it returns, so every call reaches the module
   * method. A null result raises a NullPointerException with the given message.
   */
  @Override
  public RalraroDatabase get() {
    return Preconditions.checkNotNull(module.providePapDatabase(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DatabaseModule_ProvidePapDatabaseFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvidePapDatabaseFactory(module, contextProvider);
  }

  /**
   * Static path for callers that already hold a Context. It skips contextProvider but keeps the
   * same null check.
   */
  public static RalraroDatabase proxyProvidePapDatabase(DatabaseModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providePapDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
