package com.galvelin.app.model

/**
 * Every field has a default, so a partial result still builds; inspection defaults to required
 * even though urgency defaults to LOW.
 */
data class AIDiagnosisResult(
    val summary: String = "",
    val urgency: UrgencyLevel = UrgencyLevel.LOW,
    val recommendedSpecialty: String? = null,
    val possibleCauses: List<AICause> = emptyList(),
    val recommendedActions: List<String> = emptyList(),
    val safetyWarnings: List<String> = emptyList(),
    val needsProfessionalInspection: Boolean = true,
    val systemSelected: String? = null,
    val whereToGoAdvice: String? = null,
    val estimatedCostRange: String? = null,
    val targetAppTab: String? = null,
    val vehicleInfo: String? = null,
    val questions: List<AIQuestion> = emptyList()
)
