/*
 * Builds VideoNotePresenterImpl objects. get() constructs one and fills its notesRepository from
 * the provider through the members injector. The static newVideoNotePresenterImpl() returns an
 * instance without a repository, leaving injection to the caller, which is how the component uses
 * it.
 */
package com.ralraro.screens.main.notes.types.video;

import com.ralraro.repository.notes.NotesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoNotePresenterImpl_Factory implements Factory<VideoNotePresenterImpl> {
  private final Provider<NotesRepository> notesRepositoryProvider;

  public VideoNotePresenterImpl_Factory(Provider<NotesRepository> notesRepositoryProvider) {
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  @Override
  public VideoNotePresenterImpl get() {
    VideoNotePresenterImpl instance = new VideoNotePresenterImpl();
    VideoNotePresenterImpl_MembersInjector.injectNotesRepository(instance, notesRepositoryProvider.get());
    return instance;
  }

  public static VideoNotePresenterImpl_Factory create(
      Provider<NotesRepository> notesRepositoryProvider) {
    return new VideoNotePresenterImpl_Factory(notesRepositoryProvider);
  }

  /**
   * The returned presenter has no repository until injectNotesRepository sets one.
   */
  public static VideoNotePresenterImpl newVideoNotePresenterImpl() {
    return new VideoNotePresenterImpl();
  }
}
