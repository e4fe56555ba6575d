/*
 * Creates LightFilterPresenterImpl objects. get() constructs one and fills its repository from a
 * provider, while newLightFilterPresenterImpl only constructs and leaves injection to the caller.
 */
package com.ralraro.screens.main.lightfilter;

import com.ralraro.repository.lightfilters.LightFiltersRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightFilterPresenterImpl_Factory implements Factory<LightFilterPresenterImpl> {
  private final Provider<LightFiltersRepository> lightFiltersRepositoryProvider;

  public LightFilterPresenterImpl_Factory(Provider<LightFiltersRepository> lightFiltersRepositoryProvider) {
    this.lightFiltersRepositoryProvider = lightFiltersRepositoryProvider;
  }

  @Override
  public LightFilterPresenterImpl get() {
    // The object is built before the repository is assigned, so the repository is still unset
    // while the constructor runs.
    LightFilterPresenterImpl instance = new LightFilterPresenterImpl();
    LightFilterPresenterImpl_MembersInjector.injectLightFiltersRepository(
        instance, lightFiltersRepositoryProvider.get());
    return instance;
  }

  public static LightFilterPresenterImpl_Factory create(Provider<LightFiltersRepository> lightFiltersRepositoryProvider) {
    return new LightFilterPresenterImpl_Factory(lightFiltersRepositoryProvider);
  }

  /** Proxies {@link LightFilterPresenterImpl#LightFilterPresenterImpl()}. */
  public static LightFilterPresenterImpl newLightFilterPresenterImpl() {
    // Returns the presenter with its repository not yet set; DaggerLightFilterComponent sets it
    // right after this call.
    return new LightFilterPresenterImpl();
  }
}
