/*
 * Empty Dagger module listed by TextNoteComponent. It contributes no bindings.
 */
package com.ralraro.screens.main.notes.types.text

import dagger.Module

@Module
class TextNoteModule
