package com.galvelin.app.data

import com.galvelin.app.model.AIDiagnosisRequest
import com.galvelin.app.model.AIDiagnosisResult

/** Answers a diagnosis request with follow-up questions or a final diagnosis. */
interface AIDiagnosisService {
    suspend fun getDiagnosis(request: AIDiagnosisRequest): Result<AIDiagnosisResult>
}
