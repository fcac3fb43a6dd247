package com.galvelin.app.model

/**
 * Every field has a default, so a partial result still builds; inspection defaults to required
 * even though urgency defaults to LOW. A result with questions, or a refusal, is not final.
 */
data class AIDiagnosisResult(
    val summary: String = "",
    val urgencyLevel: UrgencyLevel = UrgencyLevel.LOW,
    val recommendedSpecialty: String? = null,
    val possibleCauses: List<AICause> = emptyList(),
    val recommendedActions: List<String> = emptyList(),
    val warnings: List<String> = emptyList(),
    val needsProfessionalInspection: Boolean = true,
    val systemSelected: String? = null,
    val whereToGoAdvice: String? = null,
    val estimatedCostRange: String? = null,
    val targetAppTab: String? = null,
    val targetVehicleLabel: String? = null,
    val isFinalDiagnosis: Boolean = false,
    val questions: List<AIQuestion> = emptyList()
)

/** One likely cause of the fault, with how likely it is and why. */
data class AICause(
    val cause: String,
    val likelihood: Likelihood,
    val explanation: String
)
