/*
 * Builds NotesPresenterImpl objects. get() passes a context from one provider to the constructor,
 * then sets the repository field from a second provider. The static newNotesPresenterImpl performs
 * only the constructor step and leaves the repository to the caller, as DaggerNotesComponent does.
 */
package com.ralraro.screens.main.notes;

import android.content.Context;

import com.ralraro.repository.notes.NotesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotesPresenterImpl_Factory implements Factory<NotesPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<NotesRepository> notesRepositoryProvider;

  public NotesPresenterImpl_Factory(
      Provider<Context> contextProvider, Provider<NotesRepository> notesRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.notesRepositoryProvider = notesRepositoryProvider;
  }

  @Override
  public NotesPresenterImpl get() {
    // Construction comes before field injection, so notesRepository is unset while the constructor
    // runs.
    NotesPresenterImpl instance = new NotesPresenterImpl(contextProvider.get());
    NotesPresenterImpl_MembersInjector.injectNotesRepository(instance, notesRepositoryProvider.get());
    return instance;
  }

  public static NotesPresenterImpl_Factory create(
      Provider<Context> contextProvider, Provider<NotesRepository> notesRepositoryProvider) {
    return new NotesPresenterImpl_Factory(contextProvider, notesRepositoryProvider);
  }

  public static NotesPresenterImpl newNotesPresenterImpl(Context context) {
    return new NotesPresenterImpl(context);
  }
}
