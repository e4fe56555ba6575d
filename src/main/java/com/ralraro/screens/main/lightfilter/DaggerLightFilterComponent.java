/*
 * Assembles the light-filter screen's objects from the modules and application component handed to
 * its Builder. The Builder checks that the required pieces are present and passes them to the
 * component, which keeps them in fields. Each lightFilterPresenter call builds a new presenter
 * whose repository wraps the database that DatabaseModule returns for the application context.
 * inject fills a fragment's adapter from LightFilterModule. fragment() returns a single Fragment
 * that is created on first use and then reused for as long as this component exists.
 */
package com.ralraro.screens.main.lightfilter;

import android.support.v4.app.Fragment;

import com.ralraro.di.component.ApplicationComponent;
import com.ralraro.di.module.FragmentModule;
import com.ralraro.di.module.FragmentModule_Fragment$app_prodReleaseFactory;
import com.ralraro.repository.RepositoryModule;
import com.ralraro.repository.lightfilters.LightFiltersRepository;
import com.ralraro.room.RalraroDatabase;
import com.ralraro.room.DatabaseModule;
import com.ralraro.room.DatabaseModule_ProvidePapDatabaseFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLightFilterComponent implements LightFilterComponent {
  /**
   * Wrapped in DoubleCheck, so FragmentModule's factory runs at most once and every later
   * fragment() call returns that same object.
   */
  private Provider<Fragment> fragment$app_prodReleaseProvider;

  /**
   * Asked for the database each time a repository is built; whether it returns the same database
   * each time is up to DatabaseModule.
   */
  private DatabaseModule databaseModule;

  /**
   * Supplies the Context that the database module needs.
   */
  private ApplicationComponent applicationComponent;

  private LightFilterModule lightFilterModule;

  private DaggerLightFilterComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Calls the database module on every call. A null context from the application component throws
   * NullPointerException with this message before the module is reached.
   */
  private RalraroDatabase getNamedRalraroDatabase() {
    return DatabaseModule_ProvidePapDatabaseFactory.proxyProvidePapDatabase(
        databaseModule,
        Preconditions.checkNotNull(
            applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Nothing is cached here, so each presenter gets its own repository, although the database
   * beneath it may be shared.
   */
  private LightFiltersRepository getLightFiltersRepository() {
    return new LightFiltersRepository(getNamedRalraroDatabase());
  }

  private void initialize(final Builder builder) {
    // Only the factory is wrapped here; no Fragment is created until fragment() is first called.
    this.fragment$app_prodReleaseProvider =
        DoubleCheck.provider(
            FragmentModule_Fragment$app_prodReleaseFactory.create(builder.fragmentModule));
    this.databaseModule = builder.databaseModule;
    this.applicationComponent = builder.applicationComponent;
    this.lightFilterModule = builder.lightFilterModule;
  }

  @Override
  public Fragment fragment() {
    return fragment$app_prodReleaseProvider.get();
  }

  @Override
  public LightFilterPresenterImpl lightFilterPresenter() {
    // Gives a new presenter on every call. The repository is assigned after the constructor runs,
    // so the constructor cannot use it.
    return injectLightFilterPresenterImpl(LightFilterPresenterImpl_Factory.newLightFilterPresenterImpl());
  }

  @Override
  public void inject(LightFilterFragment fragment) {
    injectLightFilterFragment(fragment);
  }

  /**
   * Sets the field on the instance it is given and returns that same instance, so construction and
   * injection chain in one expression.
   */
  private LightFilterPresenterImpl injectLightFilterPresenterImpl(LightFilterPresenterImpl instance) {
    LightFilterPresenterImpl_MembersInjector.injectLightFiltersRepository(instance, getLightFiltersRepository());
    return instance;
  }

  private LightFilterFragment injectLightFilterFragment(LightFilterFragment instance) {
    // Asks the module for an adapter on each inject call; a null adapter fails with
    // NullPointerException instead of being stored.
    LightFilterFragment_MembersInjector.injectLightFiltersAdapter(
        instance, LightFilterModule_ProvideLightFiltersAdapterFactory.proxyProvideLightFiltersAdapter(lightFilterModule));
    return instance;
  }

  /**
   * Each setter rejects null at once, while build() checks that everything required has been set.
   */
  public static final class Builder {
    private LightFilterModule lightFilterModule;

    private FragmentModule fragmentModule;

    private DatabaseModule databaseModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * The checks run in this order: fragmentModule, then databaseModule (the only optional one,
     * filled with a default instance), then lightFilterModule, then applicationComponent. For
     * example, a builder given only applicationComponent fails on FragmentModule first.
     */
    public LightFilterComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (lightFilterModule == null) {
        throw new IllegalStateException(LightFilterModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLightFilterComponent(this);
    }

    public Builder lightFilterModule(LightFilterModule lightFilterModule) {
      this.lightFilterModule = Preconditions.checkNotNull(lightFilterModule);
      return this;
    }

    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      // The argument is discarded but still null-checked, so passing null throws
      // NullPointerException.
      Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
