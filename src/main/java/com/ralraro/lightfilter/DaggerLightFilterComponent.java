/*
 * Wires the objects a LightFilterService needs. Builder collects a ServiceModule, a DatabaseModule
 * and an ApplicationComponent, and build() checks them before passing itself to the constructor,
 * which copies them into fields through initialize(). inject() then sets a new
 * LightFiltersRepository on the service, built over a database that the DatabaseModule provides
 * from the application component's context. service() returns the ServiceModule's Service, fetched
 * once and cached.
 */
package com.ralraro.lightfilter;

import android.app.Service;

import com.ralraro.di.component.ApplicationComponent;
import com.ralraro.di.module.ServiceModule;
import com.ralraro.di.module.ServiceModule_Service$app_prodReleaseFactory;
import com.ralraro.repository.RepositoryModule;
import com.ralraro.repository.lightfilters.LightFiltersRepository;
import com.ralraro.room.RalraroDatabase;
import com.ralraro.room.DatabaseModule;
import com.ralraro.room.DatabaseModule_ProvidePapDatabaseFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLightFilterComponent implements LightFilterComponent {
  private ApplicationComponent applicationComponent;

  /**
   * DoubleCheck memoizes the first result, so every service() call returns the same instance.
   */
  private Provider<Service> service$app_prodReleaseProvider;

  private DatabaseModule databaseModule;

  private DaggerLightFilterComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Asks the database module for a database on each call, passing the application component's
   * context. A null context fails here with NullPointerException before reaching the module.
   */
  private RalraroDatabase getNamedRalraroDatabase() {
    return DatabaseModule_ProvidePapDatabaseFactory.proxyProvidePapDatabase(
        databaseModule,
        Preconditions.checkNotNull(
            applicationComponent.context(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a fresh repository on every call; the component keeps no repository of its own.
   */
  private LightFiltersRepository getLightFiltersRepository() {
    return new LightFiltersRepository(getNamedRalraroDatabase());
  }

  private void initialize(final Builder builder) {

    // builder.serviceModule is non-null here because build() refuses to construct the component
    // without it.
    this.service$app_prodReleaseProvider =
        DoubleCheck.provider(ServiceModule_Service$app_prodReleaseFactory.create(builder.serviceModule));

    this.databaseModule = builder.databaseModule;
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public Service service() {
    return service$app_prodReleaseProvider.get();
  }

  @Override
  public void inject(LightFilterService lightFilterService) {
    injectLightFilterService(lightFilterService);
  }

  /**
   * Writes the repository straight into the service through the injector's static helper and
   * returns the same instance it was given.
   */
  private LightFilterService injectLightFilterService(LightFilterService instance) {
    LightFilterService_MembersInjector.injectLightFiltersRepository(
        instance, getLightFiltersRepository());
    return instance;
  }

  public static final class Builder {
    private ServiceModule serviceModule;

    private DatabaseModule databaseModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * ServiceModule and ApplicationComponent are required and raise IllegalStateException when
     * unset. A missing DatabaseModule is replaced by a new default one instead.
     */
    public LightFilterComponent build() {
      if (serviceModule == null) {
        throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLightFilterComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method
     *     is safe to remove.
     */
    @Deprecated
    public Builder lightFilterModule(LightFilterModule lightFilterModule) {
      // The argument is null-checked and then dropped; nothing is stored.
      Preconditions.checkNotNull(lightFilterModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method
     *     is safe to remove.
     */
    @Deprecated
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    /**
     * Overrides the default DatabaseModule that build() would otherwise create; null is rejected
     * immediately.
     */
    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
