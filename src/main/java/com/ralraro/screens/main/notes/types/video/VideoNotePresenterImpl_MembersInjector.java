/*
 * Injects the notesRepository field into an existing VideoNotePresenterImpl. injectMembers() takes
 * a value from the stored provider each time it runs. The static injectNotesRepository() accepts
 * the repository directly, so the component and the factory can set the field without a provider.
 */
package com.ralraro.screens.main.notes.types.video;

import com.ralraro.repository.notes.NotesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoNotePresenterImpl_MembersInjector implements MembersInjector<VideoNotePresenterImpl> {
  private final Provider<NotesRepository> notesRepositoryProvider;

  public VideoNotePresenterImpl_MembersInjector(
      Provider<NotesRepository> notesRepositoryProvider) {
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  public static MembersInjector<VideoNotePresenterImpl> create(
      Provider<NotesRepository> notesRepositoryProvider) {
    return new VideoNotePresenterImpl_MembersInjector(notesRepositoryProvider);
  }

  @Override
  public void injectMembers(VideoNotePresenterImpl instance) {
    injectNotesRepository(instance, notesRepositoryProvider.get());
  }

  public static void injectNotesRepository(VideoNotePresenterImpl instance,
      NotesRepository notesRepository) {
    // Writes straight to the package-visible field, replacing any repository set before.
    instance.notesRepository = notesRepository;
  }
}
