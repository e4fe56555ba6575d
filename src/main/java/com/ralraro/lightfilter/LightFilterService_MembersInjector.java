/*
 * Assigns a LightFiltersRepository to a LightFilterService's lightFiltersRepository field. Through
 * injectMembers the value comes from the stored Provider. Through the static helper it is passed
 * in directly, which is the path the light filter component uses.
 */
package com.ralraro.lightfilter;

import com.ralraro.repository.lightfilters.LightFiltersRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LightFilterService_MembersInjector implements MembersInjector<LightFilterService> {
  private final Provider<LightFiltersRepository> lightFiltersRepositoryProvider;

  public LightFilterService_MembersInjector(
      Provider<LightFiltersRepository> lightFiltersRepositoryProvider) {
    this.lightFiltersRepositoryProvider = lightFiltersRepositoryProvider;
  }

  public static MembersInjector<LightFilterService> create(
      Provider<LightFiltersRepository> lightFiltersRepositoryProvider) {
    return new LightFilterService_MembersInjector(lightFiltersRepositoryProvider);
  }

  @Override
  public void injectMembers(LightFilterService instance) {
    // Asks the provider once per injection, so whether services share a repository depends on the
    // provider.
    injectLightFiltersRepository(instance, lightFiltersRepositoryProvider.get());
  }

  public static void injectLightFiltersRepository(
      LightFilterService instance, LightFiltersRepository lightFiltersRepository) {
    // Assigns without any check, so a null repository is stored as given.
    instance.lightFiltersRepository = lightFiltersRepository;
  }
}
