/*
 * Produces TextNotePresenterImpl objects. get() constructs one and sets its notesRepository from
 * the stored provider via the members injector. The static newTextNotePresenterImpl() returns a
 * bare instance whose repository the caller must still inject; the component uses it this way.
 */
package com.ralraro.screens.main.notes.types.text;

import com.ralraro.repository.notes.NotesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TextNotePresenterImpl_Factory implements Factory<TextNotePresenterImpl> {
  private final Provider<NotesRepository> notesRepositoryProvider;

  public TextNotePresenterImpl_Factory(Provider<NotesRepository> notesRepositoryProvider) {
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  @Override
  public TextNotePresenterImpl get() {
    TextNotePresenterImpl instance = new TextNotePresenterImpl();
    TextNotePresenterImpl_MembersInjector.injectNotesRepository(instance, notesRepositoryProvider.get());
    return instance;
  }

  public static TextNotePresenterImpl_Factory create(
      Provider<NotesRepository> notesRepositoryProvider) {
    return new TextNotePresenterImpl_Factory(notesRepositoryProvider);
  }

  /**
   * Leaves notesRepository unset, so the caller has to call injectNotesRepository before the
   * presenter uses it.
   */
  public static TextNotePresenterImpl newTextNotePresenterImpl() {
    return new TextNotePresenterImpl();
  }
}
