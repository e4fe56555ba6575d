/*
 * Supplies the Activity held by an ActivityModule as a Dagger Factory. Either get() or the static
 * proxy calls the module's provider method on every call. A null result becomes a
 * NullPointerException carrying the given message, so callers never receive null.
 */
package com.ralraro.di.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_Activity$app_prodReleaseFactory implements Factory<Activity> {
  private final ActivityModule module;

  public ActivityModule_Activity$app_prodReleaseFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return Preconditions.checkNotNull(
        module.activity$app_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wraps the module; the module's provider method is not called until get() runs.
   */
  public static ActivityModule_Activity$app_prodReleaseFactory create(ActivityModule module) {
    return new ActivityModule_Activity$app_prodReleaseFactory(module);
  }

  /** Proxies {@link ActivityModule#activity$app_prodRelease()}. */
  public static Activity proxyActivity$app_prodRelease(ActivityModule module) {
    return Preconditions.checkNotNull(
        module.activity$app_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
