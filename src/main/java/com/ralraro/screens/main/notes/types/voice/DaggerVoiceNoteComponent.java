/*
 * Builds the dependencies for the voice note screen. The Builder collects a fragment module, an
 * optional database module and the application component, and the component then hands out the
 * fragment and presenter instances. The fragment provider is wrapped in DoubleCheck, so it yields
 * one cached Fragment per component. Each voiceNotePresenter call instead creates a new presenter
 * with a new NotesRepository, over the database that DatabaseModule provides for the application's
 * context. The constructor is private, so instances come only from Builder.build after its checks
 * pass.
 */
package com.ralraro.screens.main.notes.types.voice;

import android.support.v4.app.Fragment;

import com.ralraro.di.component.ApplicationComponent;
import com.ralraro.di.module.FragmentModule;
import com.ralraro.di.module.FragmentModule_Fragment$app_prodReleaseFactory;
import com.ralraro.repository.RepositoryModule;
import com.ralraro.repository.notes.NotesRepository;
import com.ralraro.room.RalraroDatabase;
import com.ralraro.room.DatabaseModule;
import com.ralraro.room.DatabaseModule_ProvidePapDatabaseFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerVoiceNoteComponent implements VoiceNoteComponent {
    private DatabaseModule databaseModule;

    /**
     * Memoized by DoubleCheck in initialize, so repeated fragment() calls return the same
     * instance.
     */
    private Provider<Fragment> fragment$app_prodReleaseProvider;

    private ApplicationComponent applicationComponent;

    private DaggerVoiceNoteComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Keeps only the provider built from the fragment module, not the module itself. Runs once
     * from the private constructor, before any accessor can be called.
     */
    private void initialize(final Builder builder) {
        this.fragment$app_prodReleaseProvider =
                DoubleCheck.provider(FragmentModule_Fragment$app_prodReleaseFactory.create(builder.fragmentModule));
        this.databaseModule = builder.databaseModule;
        this.applicationComponent = builder.applicationComponent;
    }

    @Override
    public Fragment fragment() {
        return fragment$app_prodReleaseProvider.get();
    }

    @Override
    public VoiceNotePresenterImpl voiceNotePresenter() {
        // Each call constructs a fresh presenter and then sets its repository field, so nothing is
        // cached between calls.
        return injectVoiceNotePresenterImpl(VoiceNotePresenterImpl_Factory.newVoiceNotePresenterImpl());
    }

    @Override
    public void inject(VoiceNoteFragment voiceNoteFragment) {
    }

    /**
     * Asks DatabaseModule for the database on every call; whether that reuses one instance depends
     * on the module. A null context from the application component throws NullPointerException
     * here, before the module sees it.
     */
    private RalraroDatabase getNamedRalraroDatabase() {
        return DatabaseModule_ProvidePapDatabaseFactory.proxyProvidePapDatabase(
                databaseModule,
                Preconditions.checkNotNull(
                        applicationComponent.context(),
                        "Cannot return null from a non-@Nullable component method"));
    }

    private NotesRepository getNotesRepository() {
        // A new repository per call, so two presenters never share one.
        return new NotesRepository(getNamedRalraroDatabase());
    }

    private VoiceNotePresenterImpl injectVoiceNotePresenterImpl(VoiceNotePresenterImpl instance) {
        VoiceNotePresenterImpl_MembersInjector.injectNotesRepository(instance, getNotesRepository());
        return instance;
    }

    public static final class Builder {
        private FragmentModule fragmentModule;

        private DatabaseModule databaseModule;

        private ApplicationComponent applicationComponent;

        private Builder() {
        }

        public VoiceNoteComponent build() {
            // The fragment module and application component throw IllegalStateException if unset.
            // Only the database module gets a default, created with its no-argument constructor.
            if (fragmentModule == null) {
                throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
            }
            if (databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerVoiceNoteComponent(this);
        }

        @Deprecated
        public Builder voiceNoteModule(VoiceNoteModule voiceNoteModule) {
            Preconditions.checkNotNull(voiceNoteModule);
            return this;
        }

        @Deprecated
        public Builder repositoryModule(RepositoryModule repositoryModule) {
            Preconditions.checkNotNull(repositoryModule);
            return this;
        }

        public Builder databaseModule(DatabaseModule databaseModule) {
            // A null argument throws NullPointerException immediately rather than at build time.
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
