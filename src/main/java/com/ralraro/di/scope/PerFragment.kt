package com.ralraro.di.scope

import javax.inject.Scope

// Custom scope for fragment
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerFragment
