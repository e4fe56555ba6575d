/*
 * Empty Dagger module listed in SettingsComponent that contributes no bindings.
 */
package com.ralraro.screens.main.recorder.settings

import dagger.Module

@Module
class SettingsModule
