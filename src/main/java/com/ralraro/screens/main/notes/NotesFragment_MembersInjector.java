/*
 * Sets a NotesFragment's package-visible notesAdapter field. injectMembers takes the value from
 * the stored provider, while the static injectNotesAdapter takes an adapter from the caller; the
 * static form is what DaggerNotesComponent uses.
 */
package com.ralraro.screens.main.notes;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesFragment_MembersInjector implements MembersInjector<NotesFragment> {
  private final Provider<NotesAdapter> notesAdapterProvider;

  public NotesFragment_MembersInjector(Provider<NotesAdapter> notesAdapterProvider) {
    this.notesAdapterProvider = notesAdapterProvider;
  }

  public static MembersInjector<NotesFragment> create(
      Provider<NotesAdapter> notesAdapterProvider) {
    return new NotesFragment_MembersInjector(notesAdapterProvider);
  }

  @Override
  public void injectMembers(NotesFragment instance) {
    injectNotesAdapter(instance, notesAdapterProvider.get());
  }

  public static void injectNotesAdapter(NotesFragment instance, NotesAdapter notesAdapter) {
    instance.notesAdapter = notesAdapter;
  }
}
