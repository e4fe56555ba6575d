/*
 * Builds the Room database instance that the repositories receive under the DATABASE name.
 */
package com.ralraro.room

import android.arch.persistence.room.Room
import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class DatabaseModule {

    companion object {
        const val DATABASE = "ralraro_database"
    }

    @Provides
    @Named(DATABASE)
    fun providePapDatabase(context: Context): RalraroDatabase {
        // The constant also serves as the database file name, so changing it opens a new, empty
        // file.
        return Room.databaseBuilder(context, RalraroDatabase::class.java, DATABASE)
                .fallbackToDestructiveMigration()
                .build()
    }

    /**
     * This binds an unqualified String, so any plain String injection receives this name.
     */
    @Provides
    internal fun provideDatabaseName() = DATABASE

}
