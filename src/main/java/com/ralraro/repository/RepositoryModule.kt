/*
 * Dagger module that builds the three repositories, each wrapping the same named database binding
 * from the included database module. Each repository is published under its own string name, so
 * consumers inject it with the matching @Named qualifier.
 */
package com.ralraro.repository

import com.ralraro.repository.lightfilters.LightFiltersRepository
import com.ralraro.repository.notes.NotesRepository
import com.ralraro.repository.records.RecordsRepository
import com.ralraro.room.RalraroDatabase
import com.ralraro.room.DatabaseModule
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module(
        includes = [
            DatabaseModule::class,
        ]
)
class RepositoryModule {

    @Provides
    @Named(RECORDS_REPOSITORY)
    fun provideRecordsRepository(@Named(DatabaseModule.DATABASE) database: RalraroDatabase) = RecordsRepository(database)

    @Provides
    @Named(NOTES_REPOSITORY)
    fun provideNotesRepository(@Named(DatabaseModule.DATABASE) database: RalraroDatabase) = NotesRepository(database)

    @Provides
    @Named(LIGHT_FILTERS_REPOSITORY)
    fun provideLightFiltersRepository(@Named(DatabaseModule.DATABASE) database: RalraroDatabase) = LightFiltersRepository(database)

    /**
     * The provider return types are the concrete repository classes, so injection sites must
     * request those types rather than the contract interfaces.
     */
    companion object {
        const val RECORDS_REPOSITORY = "records_repository"
        const val NOTES_REPOSITORY = "notes_repository"
        const val LIGHT_FILTERS_REPOSITORY = "light_filters_repository"
    }
}
