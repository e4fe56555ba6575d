/*
 * Fills the notesRepository field of an existing TextNotePresenterImpl. injectMembers() fetches a
 * fresh value from the stored provider on each call. The static injectNotesRepository() takes the
 * repository as an argument, so the component and the factory can use it without a provider.
 */
package com.ralraro.screens.main.notes.types.text;

import com.ralraro.repository.notes.NotesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TextNotePresenterImpl_MembersInjector implements MembersInjector<TextNotePresenterImpl> {
  private final Provider<NotesRepository> notesRepositoryProvider;

  public TextNotePresenterImpl_MembersInjector(
      Provider<NotesRepository> notesRepositoryProvider) {
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  public static MembersInjector<TextNotePresenterImpl> create(
      Provider<NotesRepository> notesRepositoryProvider) {
    return new TextNotePresenterImpl_MembersInjector(notesRepositoryProvider);
  }

  @Override
  public void injectMembers(TextNotePresenterImpl instance) {
    injectNotesRepository(instance, notesRepositoryProvider.get());
  }

  public static void injectNotesRepository(TextNotePresenterImpl instance,
      NotesRepository notesRepository) {
    // Direct field assignment: this needs package access to the field and overwrites whatever it
    // held before.
    instance.notesRepository = notesRepository;
  }
}
