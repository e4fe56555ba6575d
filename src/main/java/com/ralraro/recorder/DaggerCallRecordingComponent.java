/*
 * Supplies CallRecordingService with its RecordsRepository and exposes the bound Service. Its
 * builder takes an ApplicationComponent and a ServiceModule, the two values BaseService offers its
 * subclasses, plus an optional DatabaseModule. build validates them and initialize copies them
 * into fields. inject then passes the application context to DatabaseModule's provider and wraps
 * the resulting RalraroDatabase in a RecordsRepository written into the service's field.
 */
package com.ralraro.recorder;

import android.app.Service;

import com.ralraro.di.component.ApplicationComponent;
import com.ralraro.di.module.ServiceModule;
import com.ralraro.di.module.ServiceModule_Service$app_prodReleaseFactory;
import com.ralraro.repository.RepositoryModule;
import com.ralraro.repository.records.RecordsRepository;
import com.ralraro.room.RalraroDatabase;
import com.ralraro.room.DatabaseModule;
import com.ralraro.room.DatabaseModule_ProvidePapDatabaseFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Component for CallRecordingService. The Service is created once per component; the database
 * and repository are built anew on every inject call.
 */
public final class DaggerCallRecordingComponent implements CallRecordingComponent {
  /**
   * Read on each inject to pass its context to the database provider.
   */
  private ApplicationComponent applicationComponent;

  private Provider<Service> service$app_prodReleaseProvider;

  private DatabaseModule databaseModule;

  private DaggerCallRecordingComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private RalraroDatabase getNamedRalraroDatabase() {
    // A null context from the application component throws NullPointerException with the message
    // below instead of reaching the database provider.
    return DatabaseModule_ProvidePapDatabaseFactory.proxyProvidePapDatabase(
        databaseModule,
        Preconditions.checkNotNull(
            applicationComponent.context(),
            "Cannot return null from a non-@Nullable component method"));
  }

  private RecordsRepository getRecordsRepository() {
    return new RecordsRepository(getNamedRalraroDatabase());
  }

  private void initialize(final Builder builder) {
    this.service$app_prodReleaseProvider =
        DoubleCheck.provider(ServiceModule_Service$app_prodReleaseFactory.create(builder.serviceModule));
    this.databaseModule = builder.databaseModule;
    this.applicationComponent = builder.applicationComponent;
  }

  @Override
  public Service service() {
    return service$app_prodReleaseProvider.get();
  }

  @Override
  public void inject(CallRecordingService service) {
    injectCallRecordingService(service);
  }

  private CallRecordingService injectCallRecordingService(CallRecordingService instance) {
    // Goes through the static injector with a repository built here, not through a Provider.
    CallRecordingService_MembersInjector.injectRecordsRepository(instance, getRecordsRepository());
    return instance;
  }

  public static final class Builder {
    private ServiceModule serviceModule;

    private DatabaseModule databaseModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * serviceModule and applicationComponent must be set or build() throws IllegalStateException;
     * a missing databaseModule is replaced with a new default instance.
     */
    public CallRecordingComponent build() {
      // The checks run in order, so with both serviceModule and applicationComponent missing the
      // message names ServiceModule.
      if (serviceModule == null) {
        throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
      }
      if (databaseModule == null) {
        // Stored back into the builder, so a second build() reuses this same default module.
        this.databaseModule = new DatabaseModule();
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCallRecordingComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method
     *     is a no-op.
     */
    @Deprecated
    public Builder callRecordingModule(CallRecordingModule callRecordingModule) {
      // A null argument still throws NullPointerException, though the module itself is never kept.
      Preconditions.checkNotNull(callRecordingModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method
     *     is a no-op.
     */
    @Deprecated
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder databaseModule(DatabaseModule databaseModule) {
      // Null is refused here with NullPointerException, so build never sees a null set through a
      // setter.
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
