/*
 * Empty Dagger module that adds no bindings to LightFilterComponent.
 */
package com.ralraro.lightfilter

import dagger.Module

@Module
class LightFilterModule() {

}
