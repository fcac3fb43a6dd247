/*
 * Describes a vehicle; year and mileage are null when unknown, not zero.
 */
package com.galvelin.app.model

data class VehicleContext(
    val brand: String = "",
    val model: String = "",
    val year: Int? = null,
    val engine: String = "",
    val mileage: Int? = null
)
