/*
 * Holds a user's vehicle record. Every field has a default, so it can be built with no arguments,
 * and a new random id is generated unless one is passed.
 */
package com.galvelin.app.model

import java.util.UUID

data class UserVehicle(
    val id: String = UUID.randomUUID().toString(),
    val userId: String = "",
    val brand: String = "",
    val model: String = "",
    val year: Int = 0,
    val licensePlate: String = "",
    val plate: String = "",
    val currentMileage: Int = 0,
    val nextMaintenanceKm: Int = 0,
    val ownerName: String = "",
    val ownerEmail: String = "",
    val photoVehicleUrl: String = "",
    val photoPadronUrl: String = "",
    val isVerified: Boolean = false,
    val verificationStatus: String = "PENDING",
    val verificationNotes: String? = null
) {
    // Falls back to licensePlate when plate is blank
    val displayPlate: String
        get() = plate.ifBlank { licensePlate }

    /**
     * True only when not verified and the status is exactly "PENDING". For example, a verified
     * vehicle with status "PENDING" gives false.
     */
    val isPendingVerification: Boolean
        get() = !isVerified && verificationStatus == "PENDING"
}
