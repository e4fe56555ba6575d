/*
 * Dagger module for the SIM manager component; it declares no bindings.
 */
package com.ralraro.screens.main.simmanager

import dagger.Module

@Module
class SimManagerModule
