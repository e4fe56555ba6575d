/*
 * Supplies the support-library Fragment held by a FragmentModule as a Dagger Factory. Both get()
 * and the static proxy ask the module each time. A null result becomes a NullPointerException
 * carrying the given message rather than being passed on to a dependent.
 */
package com.ralraro.di.module;

import android.support.v4.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_Fragment$app_prodReleaseFactory implements Factory<Fragment> {
  private final FragmentModule module;

  public FragmentModule_Fragment$app_prodReleaseFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Fragment get() {
    return Preconditions.checkNotNull(
        module.fragment$app_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModule_Fragment$app_prodReleaseFactory create(FragmentModule module) {
    // Stores the module only; the module is first asked for its fragment when get() runs.
    return new FragmentModule_Fragment$app_prodReleaseFactory(module);
  }

  /** Proxies {@link FragmentModule#fragment$app_prodRelease()}. */
  public static Fragment proxyFragment$app_prodRelease(FragmentModule module) {
    return Preconditions.checkNotNull(
        module.fragment$app_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
