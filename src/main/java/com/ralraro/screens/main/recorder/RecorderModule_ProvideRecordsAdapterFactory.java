/*
 * Exposes RecorderModule.provideRecordsAdapter as a Provider and rejects a null result with
 * NullPointerException. The instance form holds one module for repeated get calls. The static
 * proxy takes the module on each call, so a component needs no factory object.
 */
package com.ralraro.screens.main.recorder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecorderModule_ProvideRecordsAdapterFactory implements Factory<RecordsAdapter> {

    private final RecorderModule module;

    public RecorderModule_ProvideRecordsAdapterFactory(RecorderModule module) {
        this.module = module;
    }

    @Override
    public RecordsAdapter get() {
        // Calls the module again on every get; no result is cached here.
        return Preconditions.checkNotNull(
                module.provideRecordsAdapter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RecorderModule_ProvideRecordsAdapterFactory create(RecorderModule module) {
        return new RecorderModule_ProvideRecordsAdapterFactory(module);
    }

    public static RecordsAdapter proxyProvideRecordsAdapter(RecorderModule instance) {
        return Preconditions.checkNotNull(
                instance.provideRecordsAdapter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
