/*
 * Supplies the Service held by a ServiceModule as a Dagger Factory. Both get() and the static
 * proxy call the module's provider method each time. A null result becomes a NullPointerException
 * carrying the given message.
 */
package com.ralraro.di.module;

import android.app.Service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_Service$app_prodReleaseFactory implements Factory<Service> {
  private final ServiceModule module;

  public ServiceModule_Service$app_prodReleaseFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public Service get() {
    return Preconditions.checkNotNull(
        module.service$app_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_Service$app_prodReleaseFactory create(ServiceModule module) {
    // Used by the light filter component, which wraps the result in DoubleCheck so the module is
    // asked only once.
    return new ServiceModule_Service$app_prodReleaseFactory(module);
  }

  /** Proxies {@link ServiceModule#service$app_prodRelease()}. */
  public static Service proxyService$app_prodRelease(ServiceModule module) {
    return Preconditions.checkNotNull(
        module.service$app_prodRelease(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
