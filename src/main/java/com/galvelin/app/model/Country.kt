/*
 * Holds a country's region, dialing codes and coordinates; cities default to empty and
 * availability to true.
 */
package com.galvelin.app.model

data class Country(
    val code: String,
    val name: String,
    val flag: String,
    val region: String,
    val regionName: String,
    val dialCode: String,
    val dialPrefix: String,
    val defaultCity: String,
    val lat: Double,
    val lng: Double,
    val cities: List<City> = emptyList(),
    val isAvailable: Boolean = true
)
