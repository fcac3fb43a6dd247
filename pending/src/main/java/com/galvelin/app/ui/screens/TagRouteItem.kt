package com.galvelin.app.ui.screens

/**
 * As a data class, equality and hashCode compare every field, including the gantries list.
 */
data class TagRouteItem(
    val id: String,
    val title: String,
    val highway: String,
    val distanceKm: Int,
    val timeEst: String,
    val isFreeFlow: Boolean,
    val gantries: List<TagGantryItem>,
    val legalNote: String
)
