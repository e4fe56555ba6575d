/*
 * Wires the text-note screen. The Builder requires a FragmentModule and an ApplicationComponent
 * and falls back to a new DatabaseModule, then build() hands itself to the constructor, which
 * copies these values in initialize(). fragment() returns one cached fragment through DoubleCheck.
 * Every textNotePresenter() call constructs a new presenter and injects a new NotesRepository
 * built over the database that DatabaseModule supplies for the application context.
 */
package com.ralraro.screens.main.notes.types.text;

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

public final class DaggerTextNoteComponent implements TextNoteComponent {
  private Provider<Fragment> fragmentProvider;

  private DatabaseModule databaseModule;

  private ApplicationComponent applicationComponent;

  private DaggerTextNoteComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The application context must be non-null. Otherwise checkNotNull throws a NullPointerException
   * with this message before the DatabaseModule provider method is called.
   */
  private RalraroDatabase getNamedRalraroDatabase() {
    return DatabaseModule_ProvidePapDatabaseFactory.proxyProvidePapDatabase(databaseModule, Preconditions.checkNotNull(applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Each call creates a separate repository, so two presenters never share one through this path.
   */
  private NotesRepository getNotesRepository() {
    return new NotesRepository(getNamedRalraroDatabase());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Wrapping the factory in DoubleCheck means the FragmentModule is asked for the fragment only
    // once. Every later fragment() call gets that same object.
    this.fragmentProvider = DoubleCheck.provider(FragmentModule_Fragment$app_prodReleaseFactory.create(builder.fragmentModule));
    this.databaseModule = builder.databaseModule;
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public Fragment fragment() {
    return fragmentProvider.get();
  }

  @Override
  public TextNotePresenterImpl textNotePresenter() {
    // Builds the presenter with the plain constructor method and sets its repository field
    // afterwards in injectTextNotePresenterImpl.
    return injectTextNotePresenterImpl(TextNotePresenterImpl_Factory.newTextNotePresenterImpl());
  }

  @Override
  public void inject(TextNoteFragment textNoteFragment) {
  }

  private TextNotePresenterImpl injectTextNotePresenterImpl(
      TextNotePresenterImpl instance) {
    TextNotePresenterImpl_MembersInjector.injectNotesRepository(instance, getNotesRepository());
    return instance;
  }

  public static final class Builder {
    private FragmentModule fragmentModule;

    private DatabaseModule databaseModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * Fails with IllegalStateException if fragmentModule or applicationComponent is missing. A
     * missing databaseModule is not an error: it is replaced by new DatabaseModule() before the
     * component is constructed.
     */
    public TextNoteComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerTextNoteComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder textNoteModule(TextNoteModule textNoteModule) {
      Preconditions.checkNotNull(textNoteModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    /**
     * Passing null throws a NullPointerException right away, so only the unset case reaches the
     * default in build().
     */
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
