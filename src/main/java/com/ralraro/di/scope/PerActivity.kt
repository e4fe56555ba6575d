package com.ralraro.di.scope

import javax.inject.Scope

// Custom scope for activity
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerActivity
