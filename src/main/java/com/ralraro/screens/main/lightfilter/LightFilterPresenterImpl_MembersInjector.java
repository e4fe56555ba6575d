/*
 * Sets the repository field of a LightFilterPresenterImpl, either from a stored provider or
 * directly with a repository the caller supplies.
 */
package com.ralraro.screens.main.lightfilter;

import com.ralraro.repository.lightfilters.LightFiltersRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LightFilterPresenterImpl_MembersInjector implements MembersInjector<LightFilterPresenterImpl> {
  private final Provider<LightFiltersRepository> lightFiltersRepositoryProvider;

  public LightFilterPresenterImpl_MembersInjector(Provider<LightFiltersRepository> lightFiltersRepositoryProvider) {
    this.lightFiltersRepositoryProvider = lightFiltersRepositoryProvider;
  }

  public static MembersInjector<LightFilterPresenterImpl> create(Provider<LightFiltersRepository> lightFiltersRepositoryProvider) {
    return new LightFilterPresenterImpl_MembersInjector(lightFiltersRepositoryProvider);
  }

  @Override
  public void injectMembers(LightFilterPresenterImpl instance) {
    // Takes a new value from the provider on each call, so injecting the same presenter twice can
    // replace its repository.
    injectLightFiltersRepository(instance, lightFiltersRepositoryProvider.get());
  }

  public static void injectLightFiltersRepository(LightFilterPresenterImpl instance, LightFiltersRepository lightFiltersRepository) {
    // Assigns the field directly, so it has to be reachable from this package; any earlier value
    // is overwritten.
    instance.lightFiltersRepository = lightFiltersRepository;
  }
}
