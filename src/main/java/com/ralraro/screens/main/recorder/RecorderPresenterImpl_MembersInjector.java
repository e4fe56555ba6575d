/*
 * Fills the recordsRepository field of a RecorderPresenterImpl that has already been constructed.
 * injectMembers pulls a repository from the stored provider. The static injectRecordsRepository
 * takes one directly, and that is the form both the recorder component and the presenter factory
 * call.
 */
package com.ralraro.screens.main.recorder;

import com.ralraro.repository.records.RecordsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecorderPresenterImpl_MembersInjector implements MembersInjector<RecorderPresenterImpl> {
    private final Provider<RecordsRepository> recordsRepositoryProvider;

    public RecorderPresenterImpl_MembersInjector(
            Provider<RecordsRepository> recordsRepositoryProvider) {
        this.recordsRepositoryProvider = recordsRepositoryProvider;
    }

    public static MembersInjector<RecorderPresenterImpl> create(
            Provider<RecordsRepository> recordsRepositoryProvider) {
        return new RecorderPresenterImpl_MembersInjector(recordsRepositoryProvider);
    }

    @Override
    public void injectMembers(RecorderPresenterImpl instance) {
        injectRecordsRepository(instance, recordsRepositoryProvider.get());
    }

    public static void injectRecordsRepository(
            RecorderPresenterImpl instance, RecordsRepository recordsRepository) {
        // Replaces any repository set earlier. A null argument is stored without a check.
        instance.recordsRepository = recordsRepository;
    }
}
