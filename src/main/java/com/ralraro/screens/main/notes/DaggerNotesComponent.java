/*
 * Wires the notes screen together with Dagger. A Builder collects the modules and the application
 * component, build() checks that they are present, and the component copies them into fields.
 * fragment() goes through a DoubleCheck provider, so each component hands out one memoized
 * fragment. Every notesPresenter() call builds a new presenter and a new repository, over a
 * database obtained from the database module and the application context. inject() fills the
 * fragment's adapter field from the notes module.
 */
package com.ralraro.screens.main.notes;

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

public final class DaggerNotesComponent implements NotesComponent {
  private ApplicationComponent applicationComponent;

  private NotesModule notesModule;

  private DatabaseModule databaseModule;

  private Provider<Fragment> fragmentProvider;

  private DaggerNotesComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Asks the database module again on each call. A null context from the application component
   * throws NullPointerException with this message before the module is reached.
   */
  private RalraroDatabase getNamedRalraroDatabase() {
    return DatabaseModule_ProvidePapDatabaseFactory.proxyProvidePapDatabase(
        databaseModule,
        Preconditions.checkNotNull(
            applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Nothing here caches the repository, so two presenters get two repositories.
   */
  private NotesRepository getNotesRepository() {
    return new NotesRepository(getNamedRalraroDatabase());
  }

  /**
   * The fragment module is read only here, to build the memoizing provider, and is not kept as a
   * field.
   */
  private void initialize(final Builder builder) {
    this.fragmentProvider =
        DoubleCheck.provider(FragmentModule_Fragment$app_prodReleaseFactory.create(builder.fragmentModule));
    this.applicationComponent = builder.applicationComponent;
    this.databaseModule = builder.databaseModule;
    this.notesModule = builder.notesModule;
  }

  @Override
  public Fragment fragment() {
    return fragmentProvider.get();
  }

  @Override
  public NotesPresenterImpl notesPresenter() {
    // The presenter is constructed with the context first and only then gets its repository field,
    // so the repository is still unset while its constructor runs.
    return injectNotesPresenterImpl(
        NotesPresenterImpl_Factory.newNotesPresenterImpl(
            Preconditions.checkNotNull(
                applicationComponent.context(), "Cannot return null from a non-@Nullable component method")));
  }

  @Override
  public void inject(NotesFragment notesFragment) {
    injectNotesFragment(notesFragment);
  }

  private NotesPresenterImpl injectNotesPresenterImpl(NotesPresenterImpl instance) {
    NotesPresenterImpl_MembersInjector.injectNotesRepository(instance, getNotesRepository());
    return instance;
  }

  /**
   * Sets only the adapter field, with a fresh call to the notes module on each inject.
   */
  private NotesFragment injectNotesFragment(NotesFragment instance) {
    NotesFragment_MembersInjector.injectNotesAdapter(
        instance, NotesModule_ProvideNotesAdapterFactory.proxyProvideNotesAdapter(notesModule));
    return instance;
  }

  public static final class Builder {
    private NotesModule notesModule;

    private DatabaseModule databaseModule;

    private FragmentModule fragmentModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * The fragment module, notes module and application component must all be supplied, or
     * IllegalStateException names the missing class. The fragment module is checked first, so when
     * several are missing only it is reported. Only the database module falls back to a default
     * instance.
     */
    public NotesComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (notesModule == null) {
        throw new IllegalStateException(NotesModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNotesComponent(this);
    }

    public Builder notesModule(NotesModule notesModule) {
      this.notesModule = Preconditions.checkNotNull(notesModule);
      return this;
    }

    /**
     * The argument is checked for null and then dropped; the repository is built directly in
     * getNotesRepository instead.
     */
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
