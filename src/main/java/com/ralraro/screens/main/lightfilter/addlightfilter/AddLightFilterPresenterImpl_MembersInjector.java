/*
 * Sets the repository field of an AddLightFilterPresenterImpl, either from a stored provider via
 * injectMembers or directly with a repository the caller supplies.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter;

import com.ralraro.repository.lightfilters.LightFiltersRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddLightFilterPresenterImpl_MembersInjector implements MembersInjector<AddLightFilterPresenterImpl> {
  private final Provider<LightFiltersRepository> lightFilterRepositoryProvider;

  public AddLightFilterPresenterImpl_MembersInjector(Provider<LightFiltersRepository> lightFilterRepositoryProvider) {
    this.lightFilterRepositoryProvider = lightFilterRepositoryProvider;
  }

  public static MembersInjector<AddLightFilterPresenterImpl> create(Provider<LightFiltersRepository> lightFilterRepositoryProvider) {
    return new AddLightFilterPresenterImpl_MembersInjector(lightFilterRepositoryProvider);
  }

  @Override
  public void injectMembers(AddLightFilterPresenterImpl instance) {
    // Takes a value from the provider on each call, so re-injecting a presenter can swap its
    // repository.
    injectLightFilterRepository(instance, lightFilterRepositoryProvider.get());
  }

  public static void injectLightFilterRepository(AddLightFilterPresenterImpl instance, LightFiltersRepository lightFilterRepository) {
    // Direct assignment to a field that must be visible from this package; it replaces whatever
    // value was there.
    instance.lightFilterRepository = lightFilterRepository;
  }
}
