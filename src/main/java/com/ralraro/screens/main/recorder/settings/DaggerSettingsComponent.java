/*
 * Dagger component that supplies the settings screen's fragment and presenter. build checks that
 * both required inputs are set before the constructor runs initialize. initialize wraps the
 * FragmentModule factory and keeps the ApplicationComponent, and fragment and settingsPresenter
 * then draw on those.
 */
package com.ralraro.screens.main.recorder.settings;

import android.support.v4.app.Fragment;

import com.ralraro.di.component.ApplicationComponent;
import com.ralraro.di.module.FragmentModule;
import com.ralraro.di.module.FragmentModule_Fragment$app_prodReleaseFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wiring for the SettingsFragment. Only the fragment is cached; each presenter request builds a new
 * presenter.
 */
public final class DaggerSettingsComponent implements SettingsComponent {
  private Provider<Fragment> fragment$app_prodReleaseProvider;

  private ApplicationComponent applicationComponent;

  private DaggerSettingsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck wraps the factory, so the first get creates the fragment and every later call
    // returns that same instance, with locking for concurrent callers.
    this.fragment$app_prodReleaseProvider =
        DoubleCheck.provider(
            FragmentModule_Fragment$app_prodReleaseFactory.create(builder.fragmentModule));
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public Fragment fragment() {
    return fragment$app_prodReleaseProvider.get();
  }

  /**
   * Nothing is injected into the fragment; SettingsFragment gets its presenter by calling
   * settingsPresenter.
   */
  @Override
  public void inject(SettingsFragment fragment) {}

  @Override
  public SettingsPresenterImpl settingsPresenter() {
    // Builds a new presenter with the application context on every call; a null context throws
    // NullPointerException.
    return new SettingsPresenterImpl(
        Preconditions.checkNotNull(
            applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  public static final class Builder {
    private FragmentModule fragmentModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * fragmentModule and applicationComponent are required and throw IllegalStateException when
     * unset.
     */
    public SettingsComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Reached only with both inputs set, so initialize never sees a null module.
      return new DaggerSettingsComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder settingsModule(SettingsModule settingsModule) {
      Preconditions.checkNotNull(settingsModule);
      return this;
    }

    public Builder fragmentModule(FragmentModule fragmentModule) {
      // A null argument throws NullPointerException here rather than at build.
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
