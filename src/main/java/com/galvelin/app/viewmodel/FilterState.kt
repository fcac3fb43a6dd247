/*
 * Immutable filter values. Any field that is omitted takes the default shown, for example a
 * distance limit of 25.
 */
package com.galvelin.app.viewmodel

data class FilterState(
    val countryCode: String = "CL",
    val distanceLimit: Int = 25,
    val is24hOnly: Boolean = false,
    val isHomeServiceOnly: Boolean = false,
    val isFavoritesOnly: Boolean = false,
    val specialty: String = "all"
)
