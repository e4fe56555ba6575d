/*
 * Assembles the add-light-filter screen's objects from the modules and application component given
 * to its Builder. build() checks that the required pieces are present and keeps them in component
 * fields. Every addLightFilterPresenter call constructs a fresh presenter and gives it a new
 * LightFiltersRepository over the database from DatabaseModule and the application context. inject
 * puts an apps adapter from AddLightFilterModule into a fragment. fragment() hands back one
 * Fragment, created lazily and reused for the component's lifetime.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter;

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

public final class DaggerAddLightFilterComponent implements AddLightFilterComponent {
  /**
   * DoubleCheck makes FragmentModule's fragment a single lazily created instance that every
   * fragment() call returns.
   */
  private Provider<Fragment> fragment$app_prodReleaseProvider;

  /**
   * Consulted for the database every time a repository is made; any reuse of one database is
   * decided inside DatabaseModule.
   */
  private DatabaseModule databaseModule;

  /**
   * Provides the Context that the database module is called with.
   */
  private ApplicationComponent applicationComponent;

  private AddLightFilterModule addLightFilterModule;

  private DaggerAddLightFilterComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A null context from the application component throws NullPointerException with this message,
   * so the database module never receives null.
   */
  private RalraroDatabase getNamedRalraroDatabase() {
    return DatabaseModule_ProvidePapDatabaseFactory.proxyProvidePapDatabase(
        databaseModule,
        Preconditions.checkNotNull(
            applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a new repository per call, so two presenters never share a repository object, although
   * the database beneath them may be shared.
   */
  private LightFiltersRepository getLightFiltersRepository() {
    return new LightFiltersRepository(getNamedRalraroDatabase());
  }

  /**
   * Only the factory is stored and wrapped here; no Fragment exists until fragment() is first
   * called.
   */
  private void initialize(final Builder builder) {
    this.fragment$app_prodReleaseProvider =
        DoubleCheck.provider(
            FragmentModule_Fragment$app_prodReleaseFactory.create(builder.fragmentModule));
    this.databaseModule = builder.databaseModule;
    this.applicationComponent = builder.applicationComponent;
    this.addLightFilterModule = builder.addLightFilterModule;
  }

  @Override
  public Fragment fragment() {
    return fragment$app_prodReleaseProvider.get();
  }

  @Override
  public AddLightFilterPresenterImpl addLightFilterPresenter() {
    // Each call yields a distinct presenter, and its repository is set only after construction.
    return injectAddLightFilterPresenterImpl(AddLightFilterPresenterImpl_Factory.newAddLightFilterPresenterImpl());
  }

  @Override
  public void inject(AddLightFilterFragment fragment) {
    injectAddLightFilterFragment(fragment);
  }

  /**
   * Assigns the repository and returns the same instance, so the caller gets the presenter back in
   * a single expression.
   */
  private AddLightFilterPresenterImpl injectAddLightFilterPresenterImpl(AddLightFilterPresenterImpl instance) {
    AddLightFilterPresenterImpl_MembersInjector.injectLightFilterRepository(instance, getLightFiltersRepository());
    return instance;
  }

  private AddLightFilterFragment injectAddLightFilterFragment(AddLightFilterFragment instance) {
    // Asks the module for an adapter on each injection; if the module returns null,
    // NullPointerException is thrown and nothing is stored.
    AddLightFilterFragment_MembersInjector.injectAppsAdapter(
        instance, AddLightFilterModule_ProvideAppsAdapterFactory.proxyProvideAppsAdapter(addLightFilterModule));
    return instance;
  }

  /**
   * Setters fail fast on null, and build() then checks that the required modules are present.
   */
  public static final class Builder {
    private AddLightFilterModule addLightFilterModule;

    private FragmentModule fragmentModule;

    private DatabaseModule databaseModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * The order of checks is fragmentModule, then databaseModule (defaulted rather than required),
     * then addLightFilterModule, then applicationComponent. For example, leaving both
     * fragmentModule and addLightFilterModule unset reports FragmentModule.
     */
    public AddLightFilterComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (addLightFilterModule == null) {
        throw new IllegalStateException(AddLightFilterModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerAddLightFilterComponent(this);
    }

    public Builder addLightFilterModule(AddLightFilterModule addLightFilterModule) {
      this.addLightFilterModule = Preconditions.checkNotNull(addLightFilterModule);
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
      // The module is dropped, yet null still throws NullPointerException here.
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
