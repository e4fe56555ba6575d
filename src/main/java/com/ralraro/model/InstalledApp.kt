package com.ralraro.model

/**
 * An app that a light filter can be set for; two apps are equal when package and label are.
 */
data class InstalledApp(var appPackage: String, var name: String)
