/*
 * Empty Dagger module listed by VideoNoteComponent; provides no bindings.
 */
package com.ralraro.screens.main.notes.types.video

import dagger.Module

@Module
class VideoNoteModule {
}
