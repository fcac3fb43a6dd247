/*
 * Holds a named place with its latitude and longitude, compared by value.
 */
package com.galvelin.app.model

data class City(val name: String, val lat: Double, val lng: Double)
