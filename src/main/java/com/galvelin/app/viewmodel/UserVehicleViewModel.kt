/*
 * Shows the repository's vehicle, maintenance and diagnosis lists as they are and keeps its own
 * selected vehicle and dialog-open flags. Each write goes to the repository first and then adjusts
 * local state. Adding a vehicle or a maintenance record closes the matching dialog. Verifying a
 * vehicle updates the selected copy, and deleting a vehicle clears the selection when its id
 * matches. A nested factory builds the repository from the application context.
 */
package com.galvelin.app.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvelin.app.data.UserVehicleRepository
import com.galvelin.app.model.DiagnosisHistoryRecord
import com.galvelin.app.model.MaintenanceRecord
import com.galvelin.app.model.UserVehicle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UserVehicleViewModel(private val repository: UserVehicleRepository) : ViewModel() {
    /**
     * These are the repository's own StateFlow instances, so their values change only through the
     * repository.
     */
    val vehicles: StateFlow<List<UserVehicle>> = repository.vehicles
    /** Every account's vehicles in an administrator's session; empty otherwise. */
    val allVehicles: StateFlow<List<UserVehicle>> = repository.allVehicles
    val maintenanceRecords: StateFlow<List<MaintenanceRecord>> = repository.maintenanceRecords
    val diagnosisRecords: StateFlow<List<DiagnosisHistoryRecord>> = repository.diagnosisRecords

    /**
     * This is a local snapshot that the repository lists do not refresh; verifyVehicle and
     * deleteVehicle patch it by hand.
     */
    private val _selectedVehicle = MutableStateFlow<UserVehicle?>(null)
    val selectedVehicle: StateFlow<UserVehicle?> = _selectedVehicle.asStateFlow()

    private val _isAddVehicleDialogOpen = MutableStateFlow(false)
    val isAddVehicleDialogOpen: StateFlow<Boolean> = _isAddVehicleDialogOpen.asStateFlow()

    private val _isAddMaintenanceDialogOpen = MutableStateFlow(false)
    val isAddMaintenanceDialogOpen: StateFlow<Boolean> = _isAddMaintenanceDialogOpen.asStateFlow()

    fun selectVehicle(vehicle: UserVehicle?) {
        _selectedVehicle.value = vehicle
    }

    fun openAddVehicleDialog() {
        _isAddVehicleDialogOpen.value = true
    }

    fun closeAddVehicleDialog() {
        _isAddVehicleDialogOpen.value = false
    }

    fun addVehicle(vehicle: UserVehicle) {
        repository.addVehicle(vehicle)
        // The dialog closes right after the repository call returns, without checking any result.
        closeAddVehicleDialog()
    }

    fun verifyVehicle(vehicleId: String, isVerified: Boolean) {
        repository.updateVehicleVerification(vehicleId, isVerified)
        // Keep the selected vehicle in sync with the stored verification result
        if (_selectedVehicle.value?.id == vehicleId) {
            // Example: verifying id "v1" with false while "v1" is selected gives isVerified=false
            // and verificationStatus "REJECTED". A selection with any other id, or no selection,
            // is left unchanged.
            _selectedVehicle.value = _selectedVehicle.value?.copy(isVerified = isVerified, verificationStatus = if (isVerified) "VERIFIED" else "REJECTED")
        }
    }

    fun deleteVehicle(vehicleId: String) {
        repository.deleteVehicle(vehicleId)
        // The selection is cleared only when the deleted id matches, so the UI never keeps a
        // removed vehicle selected.
        if (_selectedVehicle.value?.id == vehicleId) {
            _selectedVehicle.value = null
        }
    }

    fun openAddMaintenanceDialog() {
        _isAddMaintenanceDialogOpen.value = true
    }

    fun closeAddMaintenanceDialog() {
        _isAddMaintenanceDialogOpen.value = false
    }

    fun addMaintenanceRecord(record: MaintenanceRecord) {
        repository.addMaintenanceRecord(record)
        closeAddMaintenanceDialog()
    }

    fun deleteMaintenanceRecord(recordId: String) {
        // Unlike adding, deleting leaves the maintenance dialog flag alone.
        repository.deleteMaintenanceRecord(recordId)
    }

    fun addDiagnosisRecord(record: DiagnosisHistoryRecord) {
        // No dialog belongs to diagnosis records, so this call only forwards the record.
        repository.addDiagnosisRecord(record)
    }

    class Factory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(UserVehicleViewModel::class.java)) {
                // The repository gets the application context instead of the passed context.
                return UserVehicleViewModel(UserVehicleRepository(context.applicationContext)) as T
            }
            // Any class other than UserVehicleViewModel or its supertypes ends up here.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
