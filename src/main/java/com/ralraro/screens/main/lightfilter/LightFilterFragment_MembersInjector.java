/*
 * Sets a LightFilterFragment's adapter field. injectMembers pulls the adapter from a stored
 * provider, while the static method assigns one the caller already has, which is the path the
 * light-filter component uses.
 */
package com.ralraro.screens.main.lightfilter;

import com.ralraro.screens.main.lightfilter.adapter.LightFiltersAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LightFilterFragment_MembersInjector implements MembersInjector<LightFilterFragment> {
  private final Provider<LightFiltersAdapter> lightFiltersAdapterProvider;

  public LightFilterFragment_MembersInjector(Provider<LightFiltersAdapter> lightFiltersAdapterProvider) {
    this.lightFiltersAdapterProvider = lightFiltersAdapterProvider;
  }

  public static MembersInjector<LightFilterFragment> create(Provider<LightFiltersAdapter> lightFiltersAdapterProvider) {
    return new LightFilterFragment_MembersInjector(lightFiltersAdapterProvider);
  }

  @Override
  public void injectMembers(LightFilterFragment instance) {
    // Calls get() on every injection, so whether fragments share one adapter depends on the
    // provider.
    injectLightFiltersAdapter(instance, lightFiltersAdapterProvider.get());
  }

  public static void injectLightFiltersAdapter(LightFilterFragment instance, LightFiltersAdapter lightFiltersAdapter) {
    // Writes the field directly, which requires it to be visible from this package; any adapter
    // set earlier is replaced.
    instance.lightFiltersAdapter = lightFiltersAdapter;
  }
}
