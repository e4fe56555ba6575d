/*
 * Creates ImageNotePresenterImpl instances in two ways. get() calls the no-argument constructor,
 * then fills notesRepository from the stored provider through the members injector. The static
 * newImageNotePresenterImpl() only constructs the object and leaves the field for its caller to
 * set, as the component does.
 */
package com.ralraro.screens.main.notes.types.image;

import com.ralraro.repository.notes.NotesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageNotePresenterImpl_Factory implements Factory<ImageNotePresenterImpl> {
  private final Provider<NotesRepository> notesRepositoryProvider;

  public ImageNotePresenterImpl_Factory(Provider<NotesRepository> notesRepositoryProvider) {
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  @Override
  public ImageNotePresenterImpl get() {
    ImageNotePresenterImpl instance = new ImageNotePresenterImpl();
    ImageNotePresenterImpl_MembersInjector.injectNotesRepository(instance, notesRepositoryProvider.get());
    return instance;
  }

  public static ImageNotePresenterImpl_Factory create(
      Provider<NotesRepository> notesRepositoryProvider) {
    return new ImageNotePresenterImpl_Factory(notesRepositoryProvider);
  }

  /**
   * The returned presenter's notesRepository stays unset until injectNotesRepository is called on
   * it.
   */
  public static ImageNotePresenterImpl newImageNotePresenterImpl() {
    return new ImageNotePresenterImpl();
  }
}
