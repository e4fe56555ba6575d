/*
 * Creates RecorderPresenterImpl instances for injection. get constructs a presenter with its
 * no-argument constructor and then fills its records repository from the provider. The static
 * newRecorderPresenterImpl returns an uninjected presenter for callers that set the field
 * themselves.
 */
package com.ralraro.screens.main.recorder;

import com.ralraro.repository.records.RecordsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecorderPresenterImpl_Factory implements Factory<RecorderPresenterImpl> {

    private final Provider<RecordsRepository> recordsRepositoryProvider;

    public RecorderPresenterImpl_Factory(Provider<RecordsRepository> recordsRepositoryProvider) {
        this.recordsRepositoryProvider = recordsRepositoryProvider;
    }

    @Override
    public RecorderPresenterImpl get() {
        RecorderPresenterImpl instance = newRecorderPresenterImpl();
        // The repository is set after construction because it is a field. The provider is queried
        // on every get, so whether presenters share a repository depends on the provider.
        RecorderPresenterImpl_MembersInjector.injectRecordsRepository(
                instance, recordsRepositoryProvider.get());
        return instance;
    }

    public static RecorderPresenterImpl_Factory create(
            Provider<RecordsRepository> recordsRepositoryProvider) {
        return new RecorderPresenterImpl_Factory(recordsRepositoryProvider);
    }

    public static RecorderPresenterImpl newRecorderPresenterImpl() {
        return new RecorderPresenterImpl();
    }
}
