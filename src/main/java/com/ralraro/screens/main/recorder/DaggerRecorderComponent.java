/*
 * Assembles the recorder screen's dependencies from a fragment module, a recorder module, a
 * database module and the application component, all gathered by the Builder. The fragment comes
 * from a DoubleCheck-memoized provider. Each recorderPresenter call builds a new presenter with a
 * new RecordsRepository over the database that DatabaseModule provides for the application
 * context. inject fills a RecorderFragment's adapter field by calling the recorder module's
 * provider method each time. The builder validates the required parts before the private
 * constructor copies them.
 */
package com.ralraro.screens.main.recorder;

import android.support.v4.app.Fragment;

import com.ralraro.di.component.ApplicationComponent;
import com.ralraro.di.module.FragmentModule;
import com.ralraro.di.module.FragmentModule_Fragment$app_prodReleaseFactory;
import com.ralraro.repository.RepositoryModule;
import com.ralraro.repository.records.RecordsRepository;
import com.ralraro.room.RalraroDatabase;
import com.ralraro.room.DatabaseModule;
import com.ralraro.room.DatabaseModule_ProvidePapDatabaseFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRecorderComponent implements RecorderComponent {
    /**
     * Kept from the builder because injectRecorderFragment asks it for a new adapter on every
     * inject call.
     */
    private RecorderModule recorderModule;

    private DatabaseModule databaseModule;

    private ApplicationComponent applicationComponent;

    private Provider<Fragment> fragment$app_prodReleaseProvider;

    private DaggerRecorderComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The fragment module is used here only to build the memoized provider. The other three parts
     * are stored so they can be used on demand later.
     */
    private void initialize(final Builder builder) {
        this.fragment$app_prodReleaseProvider =
                DoubleCheck.provider(FragmentModule_Fragment$app_prodReleaseFactory.create(builder.fragmentModule));
        this.databaseModule = builder.databaseModule;
        this.applicationComponent = builder.applicationComponent;
        this.recorderModule = builder.recorderModule;
    }

    @Override
    public Fragment fragment() {
        return fragment$app_prodReleaseProvider.get();
    }

    @Override
    public RecorderPresenterImpl recorderPresenter() {
        // No caching: two calls yield two presenters, each with its own repository.
        return injectRecorderPresenterImpl(RecorderPresenterImpl_Factory.newRecorderPresenterImpl());
    }

    @Override
    public void inject(RecorderFragment recorderFragment) {
        // Each call overwrites the fragment's recordsAdapter with a fresh adapter from the module,
        // so injecting twice replaces the first adapter.
        injectRecorderFragment(recorderFragment);
    }

    private RalraroDatabase getNamedRalraroDatabase() {
        // A null context from the application component throws NullPointerException here, before
        // DatabaseModule receives it.
        return DatabaseModule_ProvidePapDatabaseFactory.proxyProvidePapDatabase(
                databaseModule,
                Preconditions.checkNotNull(
                        applicationComponent.context(),
                        "Cannot return null from a non-@Nullable component method"));
    }

    private RecordsRepository getRecordsRepository() {
        return new RecordsRepository(getNamedRalraroDatabase());
    }

    private RecorderPresenterImpl injectRecorderPresenterImpl(RecorderPresenterImpl instance) {
        RecorderPresenterImpl_MembersInjector.injectRecordsRepository(
                instance, getRecordsRepository());
        return instance;
    }

    private RecorderFragment injectRecorderFragment(RecorderFragment instance) {
        // Uses the static proxy, so the module's result is still null-checked and a null adapter
        // throws NullPointerException.
        RecorderFragment_MembersInjector.injectRecordsAdapter(
                instance,
                RecorderModule_ProvideRecordsAdapterFactory.proxyProvideRecordsAdapter(recorderModule));
        return instance;
    }

    public static final class Builder {
        private RecorderModule recorderModule;

        private DatabaseModule databaseModule;

        private FragmentModule fragmentModule;

        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        public RecorderComponent build() {
            // The checks run in the order fragment, database, recorder, application. For example,
            // a builder missing both the recorder module and the application component reports
            // RecorderModule first. Only the database module is given a default.
            if (fragmentModule == null) {
                throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
            }
            if (databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }
            if (recorderModule == null) {
                throw new IllegalStateException(RecorderModule.class.getCanonicalName() + " must be set");
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerRecorderComponent(this);
        }

        public Builder recorderModule(RecorderModule recorderModule) {
            this.recorderModule = Preconditions.checkNotNull(recorderModule);
            return this;
        }

        @Deprecated
        public Builder repositoryModule(RepositoryModule repositoryModule) {
            Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        public Builder databaseModule(DatabaseModule databaseModule) {
            this.databaseModule = Preconditions.checkNotNull(databaseModule);
            return this;
        }

        public Builder fragmentModule(FragmentModule fragmentModule) {
            this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }
}
