/*
 * Creates AddLightFilterPresenterImpl objects. get() builds one and sets its repository from a
 * provider, while newAddLightFilterPresenterImpl only constructs and relies on the caller to set
 * the repository.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter;

import com.ralraro.repository.lightfilters.LightFiltersRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddLightFilterPresenterImpl_Factory implements Factory<AddLightFilterPresenterImpl> {
  private final Provider<LightFiltersRepository> lightFilterRepositoryProvider;

  public AddLightFilterPresenterImpl_Factory(Provider<LightFiltersRepository> lightFilterRepositoryProvider) {
    this.lightFilterRepositoryProvider = lightFilterRepositoryProvider;
  }

  @Override
  public AddLightFilterPresenterImpl get() {
    // The constructor runs before the repository is assigned, so code in the constructor sees no
    // repository.
    AddLightFilterPresenterImpl instance = new AddLightFilterPresenterImpl();
    AddLightFilterPresenterImpl_MembersInjector.injectLightFilterRepository(
        instance, lightFilterRepositoryProvider.get());
    return instance;
  }

  public static AddLightFilterPresenterImpl_Factory create(Provider<LightFiltersRepository> lightFilterRepositoryProvider) {
    return new AddLightFilterPresenterImpl_Factory(lightFilterRepositoryProvider);
  }

  /** Proxies {@link AddLightFilterPresenterImpl#AddLightFilterPresenterImpl()}. */
  public static AddLightFilterPresenterImpl newAddLightFilterPresenterImpl() {
    // Returns the presenter without its repository; DaggerAddLightFilterComponent fills that in
    // immediately afterwards.
    return new AddLightFilterPresenterImpl();
  }
}
