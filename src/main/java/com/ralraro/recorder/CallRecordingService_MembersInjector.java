/*
 * Sets CallRecordingService's repository field in one of two ways: through injectMembers with the
 * held Provider, or through the static injectRecordsRepository, which DaggerCallRecordingComponent
 * calls with a repository it built itself.
 */
package com.ralraro.recorder;

import com.ralraro.repository.records.RecordsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes the repository directly into the service's field.
 */
public final class CallRecordingService_MembersInjector implements MembersInjector<CallRecordingService> {
  private final Provider<RecordsRepository> recordsRepositoryProvider;

  public CallRecordingService_MembersInjector(Provider<RecordsRepository> recordsRepositoryProvider) {
    this.recordsRepositoryProvider = recordsRepositoryProvider;
  }

  public static MembersInjector<CallRecordingService> create(
      Provider<RecordsRepository> recordsRepositoryProvider) {
    return new CallRecordingService_MembersInjector(recordsRepositoryProvider);
  }

  @Override
  public void injectMembers(CallRecordingService instance) {
    injectRecordsRepository(instance, recordsRepositoryProvider.get());
  }

  public static void injectRecordsRepository(
      CallRecordingService instance, RecordsRepository recordsRepository) {
    // A plain field write, so the field must be visible to this class, and it is overwritten on
    // every call.
    instance.recordsRepository = recordsRepository;
  }
}
