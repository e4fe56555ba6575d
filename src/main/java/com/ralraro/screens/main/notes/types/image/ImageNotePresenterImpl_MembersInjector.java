/*
 * Sets the notesRepository field on an ImageNotePresenterImpl that already exists. injectMembers()
 * asks the stored provider for a repository on each call. The static injectNotesRepository() takes
 * the repository directly, which lets the component and the factory fill the field without holding
 * a provider.
 */
package com.ralraro.screens.main.notes.types.image;

import com.ralraro.repository.notes.NotesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ImageNotePresenterImpl_MembersInjector implements MembersInjector<ImageNotePresenterImpl> {
  private final Provider<NotesRepository> notesRepositoryProvider;

  public ImageNotePresenterImpl_MembersInjector(
      Provider<NotesRepository> notesRepositoryProvider) {
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  public static MembersInjector<ImageNotePresenterImpl> create(
      Provider<NotesRepository> notesRepositoryProvider) {
    return new ImageNotePresenterImpl_MembersInjector(notesRepositoryProvider);
  }

  @Override
  public void injectMembers(ImageNotePresenterImpl instance) {
    injectNotesRepository(instance, notesRepositoryProvider.get());
  }

  public static void injectNotesRepository(ImageNotePresenterImpl instance,
      NotesRepository notesRepository) {
    // Assigns the field directly, so the field must be visible within this package, and any value
    // set earlier is replaced.
    instance.notesRepository = notesRepository;
  }
}
