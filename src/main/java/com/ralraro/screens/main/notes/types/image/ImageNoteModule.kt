/*
 * Empty Dagger module listed in ImageNoteComponent that contributes no bindings.
 */
package com.ralraro.screens.main.notes.types.image

import dagger.Module

@Module
class ImageNoteModule
