package com.ralraro.screens.main.lightfilter.addlightfilter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The module method provideLightFiltersAdapter returns an AppsAdapter, and that is the type bound
 * here.
 */
public final class AddLightFilterModule_ProvideLightFiltersAdapterFactory implements Factory<AppsAdapter> {
  private final AddLightFilterModule module;

  public AddLightFilterModule_ProvideLightFiltersAdapterFactory(AddLightFilterModule module) {
    this.module = module;
  }

  @Override
  public AppsAdapter get() {
    return Preconditions.checkNotNull(
        module.provideLightFiltersAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddLightFilterModule_ProvideLightFiltersAdapterFactory create(AddLightFilterModule module) {
    return new AddLightFilterModule_ProvideLightFiltersAdapterFactory(module);
  }

  /** Proxies {@link AddLightFilterModule#provideLightFiltersAdapter()}. */
  public static AppsAdapter proxyProvideLightFiltersAdapter(AddLightFilterModule instance) {
    // Static form the component calls directly with its module. A null from the module throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        instance.provideLightFiltersAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
