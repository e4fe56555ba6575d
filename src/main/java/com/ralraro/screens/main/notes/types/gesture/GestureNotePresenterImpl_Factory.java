/*
 * Creates GestureNotePresenterImpl objects. get() calls the no-argument constructor and then sets
 * the repository from the stored provider. newGestureNotePresenterImpl only constructs and leaves
 * the field unset, the form DaggerGestureNoteComponent uses before it sets the repository itself.
 */
package com.ralraro.screens.main.notes.types.gesture;

import com.ralraro.repository.notes.NotesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GestureNotePresenterImpl_Factory implements Factory<GestureNotePresenterImpl> {
  private final Provider<NotesRepository> notesRepositoryProvider;

  public GestureNotePresenterImpl_Factory(Provider<NotesRepository> notesRepositoryProvider) {
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  @Override
  public GestureNotePresenterImpl get() {
    GestureNotePresenterImpl instance = new GestureNotePresenterImpl();
    // Each get() asks the provider again, so whether presenters share a repository depends on that
    // provider.
    GestureNotePresenterImpl_MembersInjector.injectNotesRepository(
        instance, notesRepositoryProvider.get());
    return instance;
  }

  public static GestureNotePresenterImpl_Factory create(
      Provider<NotesRepository> notesRepositoryProvider) {
    return new GestureNotePresenterImpl_Factory(notesRepositoryProvider);
  }

  public static GestureNotePresenterImpl newGestureNotePresenterImpl() {
    return new GestureNotePresenterImpl();
  }
}
