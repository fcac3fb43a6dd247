/*
 * Records one service done on a vehicle, with its cost, mileage and workshop; by default it gets a
 * random id, category "General" and rating 5.
 */
package com.galvelin.app.model

import java.util.UUID

data class MaintenanceRecord(
    val id: String = UUID.randomUUID().toString(),
    val vehicleId: String = "",
    val dateMillis: Long = 0L,
    val description: String = "",
    val workshopName: String = "",
    val cost: Double = 0.0,
    val mileageAtService: Int = 0,
    val category: String = "General",
    val invoicePhotoUrl: String? = null,
    val rating: Int = 5
)
