/*
 * Holds one route's data: distance in whole kilometres, travel time as text, a high-speed flag and
 * its gantries.
 */
package com.galvelin.app.ui.screens

data class TagRouteItem(
    val id: String,
    val route: String,
    val highway: String,
    val distanceKm: Int,
    val travelTime: String,
    val isHighSpeed: Boolean,
    val gantries: List<TagGantryItem>,
    val info: String
)
