/*
 * Fills the notesRepository field of a GestureNotePresenterImpl, which must be visible within this
 * package. injectMembers takes the value from the provider given at creation, while the static
 * injectNotesRepository takes it from the caller.
 */
package com.ralraro.screens.main.notes.types.gesture;

import com.ralraro.repository.notes.NotesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GestureNotePresenterImpl_MembersInjector
    implements MembersInjector<GestureNotePresenterImpl> {
  private final Provider<NotesRepository> notesRepositoryProvider;

  public GestureNotePresenterImpl_MembersInjector(
      Provider<NotesRepository> notesRepositoryProvider) {
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  public static MembersInjector<GestureNotePresenterImpl> create(
      Provider<NotesRepository> notesRepositoryProvider) {
    return new GestureNotePresenterImpl_MembersInjector(notesRepositoryProvider);
  }

  @Override
  public void injectMembers(GestureNotePresenterImpl instance) {
    injectNotesRepository(instance, notesRepositoryProvider.get());
  }

  public static void injectNotesRepository(
      GestureNotePresenterImpl instance, NotesRepository notesRepository) {
    // Plain field assignment with no null check, so an existing repository is simply replaced.
    instance.notesRepository = notesRepository;
  }
}
