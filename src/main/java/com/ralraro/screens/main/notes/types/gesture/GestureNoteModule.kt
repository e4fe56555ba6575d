/*
 * Empty Dagger module listed in GestureNoteComponent; it adds no bindings.
 */
package com.ralraro.screens.main.notes.types.gesture

import dagger.Module

@Module
class GestureNoteModule
