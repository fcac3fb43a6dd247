package com.galvelin.app.model

import com.galvelin.app.data.AppLanguage

/**
 * What the user described, with the vehicle and every answer given so far; an empty answer list
 * asks for follow-up questions first.
 */
data class AIDiagnosisRequest(
    val vehicle: VehicleContext = VehicleContext(),
    val complaintCategory: String? = null,
    val symptoms: List<String> = emptyList(),
    val description: String = "",
    val language: AppLanguage = AppLanguage.ES,
    val previousAnswers: List<AIAnswer> = emptyList()
)
