/*
 * Sets an AddLightFilterFragment's apps adapter, either from a stored provider or directly through
 * the static method that the add-light-filter component calls.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddLightFilterFragment_MembersInjector implements MembersInjector<AddLightFilterFragment> {
  private final Provider<AppsAdapter> appsAdapterProvider;

  public AddLightFilterFragment_MembersInjector(Provider<AppsAdapter> appsAdapterProvider) {
    this.appsAdapterProvider = appsAdapterProvider;
  }

  public static MembersInjector<AddLightFilterFragment> create(Provider<AppsAdapter> appsAdapterProvider) {
    return new AddLightFilterFragment_MembersInjector(appsAdapterProvider);
  }

  @Override
  public void injectMembers(AddLightFilterFragment instance) {
    // Calls get() once per injection, so repeated injection may install different adapters.
    injectAppsAdapter(instance, appsAdapterProvider.get());
  }

  public static void injectAppsAdapter(AddLightFilterFragment instance, AppsAdapter appsAdapter) {
    // Plain field write that overwrites any adapter the fragment already holds.
    instance.appsAdapter = appsAdapter;
  }
}
