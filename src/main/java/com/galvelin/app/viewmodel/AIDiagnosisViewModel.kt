/*
 * Runs a multi-round AI vehicle diagnosis and exposes every piece of its state as a StateFlow for
 * the UI. Form values (vehicle, category, description, language) are gathered through setters, and
 * submitDiagnosis sends them to the repository together with every answer collected so far. Each
 * reply either carries follow-up questions, which are answered one at a time, or a final result.
 * After the last question is answered the request is sent again, and the loop ends only when the
 * repository returns no questions. step tells the UI which screen to show, and reset returns to
 * FORM while keeping the form values.
 */
package com.galvelin.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvelin.app.data.AIDiagnosisRepository
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.model.AIAnswer
import com.galvelin.app.model.AIDiagnosisRequest
import com.galvelin.app.model.AIDiagnosisResult
import com.galvelin.app.model.AIQuestion
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.model.VehicleContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AIDiagnosisViewModel(
    private val repository: AIDiagnosisRepository = AIDiagnosisRepository()
) : ViewModel() {

    private val _step = MutableStateFlow(DiagnosisStep.FORM)
    val step: StateFlow<DiagnosisStep> = _step.asStateFlow()

    private val _vehicle = MutableStateFlow(VehicleContext())
    val vehicle: StateFlow<VehicleContext> = _vehicle.asStateFlow()

    private val _category = MutableStateFlow<String?>(null)
    val category: StateFlow<String?> = _category.asStateFlow()

    private val _description = MutableStateFlow("")
    val description: StateFlow<String> = _description.asStateFlow()

    private val _selectedUserVehicleId = MutableStateFlow<String?>(null)
    val selectedUserVehicleId: StateFlow<String?> = _selectedUserVehicleId.asStateFlow()

    private val _diagnosisResult = MutableStateFlow<AIDiagnosisResult?>(null)
    val diagnosisResult: StateFlow<AIDiagnosisResult?> = _diagnosisResult.asStateFlow()

    private val _pendingQuestions = MutableStateFlow<List<AIQuestion>>(emptyList())
    val pendingQuestions: StateFlow<List<AIQuestion>> = _pendingQuestions.asStateFlow()

    private val _currentQuestionIndex = MutableStateFlow(0)
    val currentQuestionIndex: StateFlow<Int> = _currentQuestionIndex.asStateFlow()

    /**
     * This list is not a flow and keeps growing across question rounds. Each request gets a toList
     * snapshot, so answers added later do not alter a request that was already built.
     */
    private val answers = mutableListOf<AIAnswer>()
    /**
     * Only the most recently launched request is kept here, and that is the one reset cancels.
     */
    private var diagnosisJob: Job? = null

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _language = MutableStateFlow(AppLanguage.ES)
    val language: StateFlow<AppLanguage> = _language.asStateFlow()

    fun setLanguage(lang: AppLanguage) {
        _language.value = lang
    }

    /**
     * A null argument means "keep the current value", so no field can be cleared through this
     * method. For example, updateVehicle(year = 2015) changes only the year.
     */
    fun updateVehicle(brand: String? = null, model: String? = null, year: Int? = null, engine: String? = null, mileage: Int? = null) {
        val current = _vehicle.value
        _vehicle.value = current.copy(
            brand = brand ?: current.brand,
            model = model ?: current.model,
            year = year ?: current.year,
            engine = engine ?: current.engine,
            mileage = mileage ?: current.mileage
        )
    }

    fun setCategory(cat: String?) {
        _category.value = cat
    }

    fun setDescription(desc: String) {
        _description.value = desc
    }

    fun setSelectedUserVehicleId(id: String?) {
        _selectedUserVehicleId.value = id
    }

    /** Links a saved vehicle: its id is kept for the history record and its data fill the request's vehicle. */
    fun selectVehicle(uv: UserVehicle) {
        setSelectedUserVehicleId(uv.id)
        // Engine is not passed, so it keeps whatever value was set earlier.
        updateVehicle(brand = uv.brand, model = uv.model, year = uv.year, mileage = uv.currentMileage)
    }

    fun submitDiagnosis() {
        val req = AIDiagnosisRequest(
            vehicle = _vehicle.value,
            complaintCategory = _category.value,
            symptoms = emptyList(),
            description = _description.value,
            language = _language.value,
            previousAnswers = answers.toList()
        )

        // The step switches to LOADING and any old error is cleared before the launch, so the UI
        // never shows a stale error during the new request.
        _step.value = DiagnosisStep.LOADING
        _errorMessage.value = null

        diagnosisJob = viewModelScope.launch {
            val result = repository.getDiagnosis(req)
            result.onSuccess { diagnosis ->
                if (diagnosis.questions.isNotEmpty()) {
                    _pendingQuestions.value = diagnosis.questions
                    // The index restarts at 0 for each new batch, because a later round replaces
                    // the whole question list.
                    _currentQuestionIndex.value = 0
                    _step.value = DiagnosisStep.QUESTIONS
                } else {
                    _diagnosisResult.value = diagnosis
                    _step.value = DiagnosisStep.RESULT
                }
            }
            result.onFailure { e ->
                _errorMessage.value = e.localizedMessage ?: "Error de conexión."
                _step.value = DiagnosisStep.ERROR
            }
        }
    }

    fun answerCurrentQuestion(answerText: String) {
        // getOrNull makes the call a no-op when no questions are pending or the index is past the
        // end.
        val currentQ = _pendingQuestions.value.getOrNull(_currentQuestionIndex.value)
        if (currentQ != null) {
            answers.add(AIAnswer(questionId = currentQ.id, answer = answerText))
            val nextIndex = _currentQuestionIndex.value + 1
            // Example: with 3 questions, answering index 2 gives nextIndex 3, which is not less
            // than 3, so the diagnosis is re-sent.
            if (nextIndex < _pendingQuestions.value.size) {
                _currentQuestionIndex.value = nextIndex
            } else {
                // The new request includes answers from every earlier round. pendingQuestions
                // keeps its old list until the reply arrives.
                submitDiagnosis()
            }
        }
    }

    fun reset() {
        // A request still loading is cancelled, so its answer cannot replace the form.
        diagnosisJob?.cancel()
        // Vehicle, category, description and language are left as they are, so the form reopens
        // already filled in.
        _step.value = DiagnosisStep.FORM
        _diagnosisResult.value = null
        _pendingQuestions.value = emptyList()
        answers.clear()
        _currentQuestionIndex.value = 0
        _errorMessage.value = null
        _selectedUserVehicleId.value = null
    }
}
