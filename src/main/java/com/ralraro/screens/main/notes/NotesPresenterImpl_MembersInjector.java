/*
 * Assigns the notesRepository field of a NotesPresenterImpl, which must be reachable from this
 * package. injectMembers draws the value from the stored provider. The static
 * injectNotesRepository takes it directly and is the form that both the factory and
 * DaggerNotesComponent call.
 */
package com.ralraro.screens.main.notes;

import com.ralraro.repository.notes.NotesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesPresenterImpl_MembersInjector implements MembersInjector<NotesPresenterImpl> {
  private final Provider<NotesRepository> notesRepositoryProvider;

  public NotesPresenterImpl_MembersInjector(Provider<NotesRepository> notesRepositoryProvider) {
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  public static MembersInjector<NotesPresenterImpl> create(
      Provider<NotesRepository> notesRepositoryProvider) {
    return new NotesPresenterImpl_MembersInjector(notesRepositoryProvider);
  }

  @Override
  public void injectMembers(NotesPresenterImpl instance) {
    injectNotesRepository(instance, notesRepositoryProvider.get());
  }

  public static void injectNotesRepository(
      NotesPresenterImpl instance, NotesRepository notesRepository) {
    // Overwrites any earlier value, and a null repository is stored as is.
    instance.notesRepository = notesRepository;
  }
}
