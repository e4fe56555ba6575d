/*
 * Creates VoiceNotePresenterImpl instances. get constructs a presenter and then sets its
 * repository field from the supplied provider. The static newVoiceNotePresenterImpl skips that
 * step, so a caller such as the voice note component can inject the field itself.
 */
package com.ralraro.screens.main.notes.types.voice;

import com.ralraro.repository.notes.NotesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoiceNotePresenterImpl_Factory implements Factory<VoiceNotePresenterImpl> {
    private final Provider<NotesRepository> notesRepositoryProvider;

    public VoiceNotePresenterImpl_Factory(Provider<NotesRepository> notesRepositoryProvider) {
        this.notesRepositoryProvider = notesRepositoryProvider;
    }

    @Override
    public VoiceNotePresenterImpl get() {
        // Construction comes before injection because the repository is a field, not a constructor
        // argument. Each get asks the provider again.
        VoiceNotePresenterImpl instance = newVoiceNotePresenterImpl();
        VoiceNotePresenterImpl_MembersInjector.injectNotesRepository(
                instance, notesRepositoryProvider.get());
        return instance;
    }

    public static VoiceNotePresenterImpl_Factory create(
            Provider<NotesRepository> notesRepositoryProvider) {
        return new VoiceNotePresenterImpl_Factory(notesRepositoryProvider);
    }

    public static VoiceNotePresenterImpl newVoiceNotePresenterImpl() {
        return new VoiceNotePresenterImpl();
    }
}
