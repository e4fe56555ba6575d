package com.ralraro.di.scope

import javax.inject.Scope

// Custom scope for service
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerService
