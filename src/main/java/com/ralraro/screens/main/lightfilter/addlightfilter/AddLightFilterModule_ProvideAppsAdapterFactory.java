/*
 * Dagger factory that hands out the AppsAdapter from AddLightFilterModule. get and the static
 * proxy both call the module every time, so nothing here caches an adapter; create only wraps the
 * module in a new factory.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The module method provideAppsAdapter returns an AppsAdapter, and that is the type bound
 * here.
 */
public final class AddLightFilterModule_ProvideAppsAdapterFactory implements Factory<AppsAdapter> {
  private final AddLightFilterModule module;

  public AddLightFilterModule_ProvideAppsAdapterFactory(AddLightFilterModule module) {
    this.module = module;
  }

  @Override
  public AppsAdapter get() {
    // A null from the module throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.provideAppsAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddLightFilterModule_ProvideAppsAdapterFactory create(AddLightFilterModule module) {
    return new AddLightFilterModule_ProvideAppsAdapterFactory(module);
  }

  /** Proxies {@link AddLightFilterModule#provideAppsAdapter()}. */
  public static AppsAdapter proxyProvideAppsAdapter(AddLightFilterModule instance) {
    // Static form the component calls directly with its module. A null from the module throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideAppsAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
