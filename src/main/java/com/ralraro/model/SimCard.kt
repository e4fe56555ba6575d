/*
 * Mutable holder of one SIM card's details; only mobileNumber may be null.
 */
package com.ralraro.model

data class SimCard(
    var id: Int,
    var carrierName: String,
    var mobileNumber: String?,
    var countyIso: String,
    var dataRoaming: Int,
    var simSlotIndex: Int,
    var iconTint: Int,
    var isDisabled: Boolean
)
