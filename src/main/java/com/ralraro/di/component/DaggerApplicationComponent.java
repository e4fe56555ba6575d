/*
 * Builds the application component from an ApplicationModule and hands out the application Context
 * through context(). The builder must receive the module before build(), or build() throws. The
 * constructor then wraps the module's context factory once, and every later context() call reads
 * through that wrapper.
 */
package com.ralraro.di.component;

import android.content.Context;

import com.ralraro.di.module.ApplicationModule;
import com.ralraro.di.module.ApplicationModule_ProvideApplicationContext$app_prodReleaseFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Root component built by App. The context is a Singleton, so DoubleCheck keeps one instance.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> provideApplicationContext$app_prodReleaseProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The builder's module is read only here, so calling the builder's setter again after build()
    // leaves this component unchanged.
    this.provideApplicationContext$app_prodReleaseProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContext$app_prodReleaseFactory.create(
                builder.applicationModule));
  }

  @Override
  public Context context() {
    return provideApplicationContext$app_prodReleaseProvider.get();
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    /**
     * applicationModule has no default: build() throws IllegalStateException when it is unset.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module fails at once with a NullPointerException, not later at build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
