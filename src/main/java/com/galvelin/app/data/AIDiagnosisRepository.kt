package com.galvelin.app.data

import com.galvelin.app.model.AIDiagnosisRequest
import com.galvelin.app.model.AIDiagnosisResult

/** Hands the view model's requests to the diagnosis service (the offline engine by default). */
class AIDiagnosisRepository(private val service: AIDiagnosisService = MockAIDiagnosisService()) {
    suspend fun getDiagnosis(request: AIDiagnosisRequest): Result<AIDiagnosisResult> = service.getDiagnosis(request)
}
