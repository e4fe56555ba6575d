/*
 * Supplies a LightFiltersAdapter from a LightFilterModule. It works either as a Dagger Factory
 * holding the module or through a static call that takes the module. Both paths reject a null
 * result with NullPointerException.
 */
package com.ralraro.screens.main.lightfilter;

import com.ralraro.screens.main.lightfilter.adapter.LightFiltersAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightFilterModule_ProvideLightFiltersAdapterFactory implements Factory<LightFiltersAdapter> {
  private final LightFilterModule module;

  public LightFilterModule_ProvideLightFiltersAdapterFactory(LightFilterModule module) {
    this.module = module;
  }

  @Override
  public LightFiltersAdapter get() {
    // Calls the module on every get(), so any reuse of one adapter has to come from the module
    // itself.
    return Preconditions.checkNotNull(
        module.provideLightFiltersAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LightFilterModule_ProvideLightFiltersAdapterFactory create(LightFilterModule module) {
    return new LightFilterModule_ProvideLightFiltersAdapterFactory(module);
  }

  /** Proxies {@link LightFilterModule#provideLightFiltersAdapter()}. */
  public static LightFiltersAdapter proxyProvideLightFiltersAdapter(LightFilterModule instance) {
    // The static path, used by DaggerLightFilterComponent, needs no factory object, but the null
    // check is the same.
    return Preconditions.checkNotNull(
        instance.provideLightFiltersAdapter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
