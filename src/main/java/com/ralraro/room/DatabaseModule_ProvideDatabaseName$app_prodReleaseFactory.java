/*
 * Exposes the String returned by DatabaseModule.provideDatabaseName$app_prodRelease as an
 * injectable value, calling the module on every get() without caching.
 */
package com.ralraro.room;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseModule_ProvideDatabaseName$app_prodReleaseFactory implements Factory<String> {
  private final DatabaseModule module;

  public DatabaseModule_ProvideDatabaseName$app_prodReleaseFactory(DatabaseModule module) {
    this.module = module;
  }

  /**
   * checkNotNull throws a NullPointerException if the module returns null, so consumers never
   * receive a null name. The static proxy applies the same check when the module instance is
   * passed in.
   */
  @Override
  public String get() {
    return Preconditions.checkNotNull(module.provideDatabaseName$app_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DatabaseModule_ProvideDatabaseName$app_prodReleaseFactory create(
      DatabaseModule module) {
    return new DatabaseModule_ProvideDatabaseName$app_prodReleaseFactory(module);
  }

  public static String proxyProvideDatabaseName$app_prodRelease(DatabaseModule instance) {
    return Preconditions.checkNotNull(instance.provideDatabaseName$app_prodRelease(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
