/*
 * Stores one diagnosis result for a vehicle; every field has a default, and the id defaults to a
 * fresh random UUID.
 */
package com.galvelin.app.model

import java.util.UUID

data class DiagnosisHistoryRecord(
    val id: String = UUID.randomUUID().toString(),
    val vehicleId: String = "",
    val dateMillis: Long = 0L,
    val symptoms: String = "",
    val recommendedSpecialty: String? = null,
    val urgencyLevel: UrgencyLevel = UrgencyLevel.LOW,
    val topCause: String? = null
)
