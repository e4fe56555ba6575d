/*
 * Empty Dagger module listed in CallRecordingComponent; it adds no bindings.
 */
package com.ralraro.recorder

import dagger.Module

@Module
class CallRecordingModule
