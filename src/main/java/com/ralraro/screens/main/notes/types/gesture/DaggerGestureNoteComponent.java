/*
 * Wires the gesture-note screen with Dagger. The Builder requires a fragment module and an
 * application component, defaults the database module, and passes all three to the component's
 * fields. fragment() returns one memoized fragment per component. Each gestureNotePresenter() call
 * creates a presenter with its own NotesRepository, over the database from the database module and
 * the application context.
 */
package com.ralraro.screens.main.notes.types.gesture;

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

/** @see com.ralraro.screens.main.notes.types.gesture.GestureNoteComponent */
public final class DaggerGestureNoteComponent implements GestureNoteComponent {
  private ApplicationComponent applicationComponent;

  private DatabaseModule databaseModule;

  private Provider<Fragment> fragmentProvider;

  private DaggerGestureNoteComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private RalraroDatabase getNamedRalraroDatabase() {
    // A null context from the application component throws NullPointerException here, before the
    // database module is called. The module is asked again on every call.
    return DatabaseModule_ProvidePapDatabaseFactory.proxyProvidePapDatabase(
        databaseModule,
        Preconditions.checkNotNull(
            applicationComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  private NotesRepository getNotesRepository() {
    return new NotesRepository(getNamedRalraroDatabase());
  }

  /**
   * The fragment module is read only here, to build the DoubleCheck provider that memoizes the
   * first fragment; it is not kept as a field.
   */
  private void initialize(final Builder builder) {
    this.fragmentProvider =
        DoubleCheck.provider(FragmentModule_Fragment$app_prodReleaseFactory.create(builder.fragmentModule));
    this.databaseModule = builder.databaseModule;
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public Fragment fragment() {
    return fragmentProvider.get();
  }

  @Override
  public GestureNotePresenterImpl gestureNotePresenter() {
    // The no-argument constructor runs first and the repository field is set afterwards, so the
    // constructor cannot use the repository.
    return injectGestureNotePresenterImpl(GestureNotePresenterImpl_Factory.newGestureNotePresenterImpl());
  }

  private GestureNotePresenterImpl injectGestureNotePresenterImpl(GestureNotePresenterImpl instance) {
    GestureNotePresenterImpl_MembersInjector.injectNotesRepository(instance, getNotesRepository());
    return instance;
  }

  @Override
  public void inject(GestureNoteFragment gestureNoteFragment) {
    // Do nothing
  }

  public static final class Builder {
    private DatabaseModule databaseModule;

    private FragmentModule fragmentModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * A missing fragment module or application component throws IllegalStateException naming the
     * class, with the fragment module checked first. A missing database module is replaced by a
     * new default one.
     */
    public GestureNoteComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGestureNoteComponent(this);
    }

    /**
     * Both deprecated setters only reject null and then drop the argument, so neither module
     * affects the built component.
     */
    @Deprecated
    public Builder gestureNoteModule(GestureNoteModule gestureNoteModule) {
      Preconditions.checkNotNull(gestureNoteModule);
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
