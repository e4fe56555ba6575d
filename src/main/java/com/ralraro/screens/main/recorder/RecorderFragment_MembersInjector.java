/*
 * Sets the recordsAdapter field of a RecorderFragment, either from a stored provider through
 * injectMembers or directly through the static injectRecordsAdapter, which the recorder component
 * uses.
 */
package com.ralraro.screens.main.recorder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecorderFragment_MembersInjector implements MembersInjector<RecorderFragment> {
    private final Provider<RecordsAdapter> recordsAdapterProvider;

    public RecorderFragment_MembersInjector(Provider<RecordsAdapter> recordsAdapterProvider) {
        this.recordsAdapterProvider = recordsAdapterProvider;
    }

    public static MembersInjector<RecorderFragment> create(
            Provider<RecordsAdapter> recordsAdapterProvider) {
        return new RecorderFragment_MembersInjector(recordsAdapterProvider);
    }

    @Override
    public void injectMembers(RecorderFragment instance) {
        // Asks the provider on every call, so injecting again may swap in a different adapter,
        // depending on the provider.
        injectRecordsAdapter(instance, recordsAdapterProvider.get());
    }

    public static void injectRecordsAdapter(
            RecorderFragment instance, RecordsAdapter recordsAdapter) {
        // Assigns the field directly, so the field must be visible from this package.
        instance.recordsAdapter = recordsAdapter;
    }
}
