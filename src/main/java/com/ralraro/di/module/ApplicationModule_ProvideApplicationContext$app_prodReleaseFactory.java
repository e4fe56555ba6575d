/*
 * Supplies the application Context from an ApplicationModule as a Dagger Factory. get() and the
 * static proxy each call the module's provider method afresh, with nothing cached here. A null
 * result becomes a NullPointerException with the given message, so a dependent never silently
 * receives a missing context.
 */
package com.ralraro.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideApplicationContext$app_prodReleaseFactory
    implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplicationContext$app_prodReleaseFactory(
      ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideApplicationContext$app_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideApplicationContext$app_prodReleaseFactory create(
      ApplicationModule module) {
    // Building the factory does not touch the module, so a module whose context is not ready yet
    // only fails once get() is called.
    return new ApplicationModule_ProvideApplicationContext$app_prodReleaseFactory(module);
  }

  /** Proxies {@link ApplicationModule#provideApplicationContext$app_prodRelease()}. */
  public static Context proxyProvideApplicationContext$app_prodRelease(ApplicationModule module) {
    return Preconditions.checkNotNull(
        module.provideApplicationContext$app_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
