/*
 * Dagger module for the voice note screen; it provides no bindings.
 */
package com.ralraro.screens.main.notes.types.voice

import dagger.Module

@Module
class VoiceNoteModule {
}
