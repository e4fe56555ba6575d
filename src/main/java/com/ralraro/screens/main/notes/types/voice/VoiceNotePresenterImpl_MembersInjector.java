/*
 * Sets the notesRepository field on an existing presenter, either from a stored provider through
 * injectMembers or directly through the static injectNotesRepository. The static form lets a
 * component pass in a repository it built itself, without creating a provider or injector object.
 */
package com.ralraro.screens.main.notes.types.voice;

import com.ralraro.repository.notes.NotesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoiceNotePresenterImpl_MembersInjector implements MembersInjector<VoiceNotePresenterImpl> {
    private final Provider<NotesRepository> notesRepositoryProvider;

    public VoiceNotePresenterImpl_MembersInjector(Provider<NotesRepository> notesRepositoryProvider) {
        this.notesRepositoryProvider = notesRepositoryProvider;
    }

    public static MembersInjector<VoiceNotePresenterImpl> create(
            Provider<NotesRepository> notesRepositoryProvider) {
        return new VoiceNotePresenterImpl_MembersInjector(notesRepositoryProvider);
    }

    @Override
    public void injectMembers(VoiceNotePresenterImpl instance) {
        injectNotesRepository(instance, notesRepositoryProvider.get());
    }

    public static void injectNotesRepository(
            VoiceNotePresenterImpl instance, NotesRepository notesRepository) {
        // Writes the field directly, so the field must be reachable from this package. A null
        // repository is stored as is.
        instance.notesRepository = notesRepository;
    }
}
