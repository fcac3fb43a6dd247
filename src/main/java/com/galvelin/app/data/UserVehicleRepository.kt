/*
 * Mirrors the signed-in account's vehicles, and those vehicles' maintenance and diagnosis records,
 * from Firestore into read-only StateFlows, and sends writes to the same collections. An auth
 * listener drives the reads: sign-in attaches vehicle listeners for that email, and each vehicle
 * snapshot then rebuilds the record listeners for the current vehicle ids. Writes return at once
 * and run on an IO scope. The UI sees their effect only when a snapshot listener pushes the
 * changed collection back into a flow.
 */
package com.galvelin.app.data

import android.content.Context
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.galvelin.app.model.DiagnosisHistoryRecord
import com.galvelin.app.model.MaintenanceRecord
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.screens.isAdminAccount
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Each public flow starts as an empty list and is only ever replaced whole, either by a snapshot
 * listener or by the sign-out reset.
 */
class UserVehicleRepository(@Suppress("UNUSED_PARAMETER") context: Context) {
    private val db = Firebase.firestore
    private val auth = FirebaseAuth.getInstance()
    private val VEHICLES_COLLECTION = "user_vehicles"
    private val MAINTENANCE_COLLECTION = "maintenance_records"
    private val DIAGNOSIS_COLLECTION = "diagnosis_records"

    private val _vehicles = MutableStateFlow<List<UserVehicle>>(emptyList())
    val vehicles: StateFlow<List<UserVehicle>> = _vehicles.asStateFlow()

    /** Every account's vehicles, for an administrator's session only (the admin panel's list). */
    private val _allVehicles = MutableStateFlow<List<UserVehicle>>(emptyList())
    val allVehicles: StateFlow<List<UserVehicle>> = _allVehicles.asStateFlow()

    private val _maintenanceRecords = MutableStateFlow<List<MaintenanceRecord>>(emptyList())
    val maintenanceRecords: StateFlow<List<MaintenanceRecord>> = _maintenanceRecords.asStateFlow()

    private val _diagnosisRecords = MutableStateFlow<List<DiagnosisHistoryRecord>>(emptyList())
    val diagnosisRecords: StateFlow<List<DiagnosisHistoryRecord>> = _diagnosisRecords.asStateFlow()

    // A write the store refuses is dropped here instead of reaching the thread's uncaught handler.
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e -> Log.w("UserVehicleRepository", "Write failed: ${e.message}") })
    /**
     * Holds the two record listeners, maintenance then diagnosis, or none before the first vehicle
     * snapshot.
     */
    private var recordListeners: List<ListenerRegistration> = emptyList()
    /**
     * Holds the owner's vehicle listener and, for an administrator, a second listener on the whole
     * collection.
     */
    private var vehicleListeners: List<ListenerRegistration> = emptyList()

    init {
        // Firebase calls this listener once on registration with the current state, so a user
        // already signed in at construction is picked up without waiting for a change.
        auth.addAuthStateListener { firebaseAuth ->
            val user = firebaseAuth.currentUser
            if (user != null) {
                // A user without an email passes a blank string, which listenToUserData treats as
                // nothing to listen to.
                listenToUserData(user.email ?: "")
            } else {
                // On sign-out the listeners stop and all flows reset to empty so no previous
                // user's data stays visible.
                stopListening()
                _vehicles.value = emptyList()
                _allVehicles.value = emptyList()
                _maintenanceRecords.value = emptyList()
                _diagnosisRecords.value = emptyList()
            }
        }
    }

    private fun stopListening() {
        (vehicleListeners + recordListeners).forEach { it.remove() }
        vehicleListeners = emptyList()
        recordListeners = emptyList()
    }

    private fun listenToUserData(email: String) {
        // The previous account's listeners stop before another account's are attached.
        stopListening()
        if (email.isBlank()) return
        
        // Listen to vehicles
        vehicleListeners = listOfNotNull(db.collection(VEHICLES_COLLECTION).whereEqualTo("ownerEmail", email)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    _vehicles.value = snapshot.toObjects(UserVehicle::class.java)
                    // Runs on every vehicle snapshot, including the first, so the record queries
                    // always use the latest vehicle ids.
                    listenToRecords()
                }
            },
            // An administrator also gets every account's vehicles, to verify, reject or delete them.
            if (isAdminAccount(email)) db.collection(VEHICLES_COLLECTION).addSnapshotListener { snapshot, _ ->
                if (snapshot != null) _allVehicles.value = snapshot.toObjects(UserVehicle::class.java)
            } else null)
    }

    // The record listeners follow the garage: each vehicle snapshot replaces them with listeners
    // on the current vehicle ids, so a vehicle added after sign-in gets its records too.
    private fun listenToRecords() {
        recordListeners.forEach { it.remove() }
        // Listen to maintenance records for those vehicles
        val vehicleIds = _vehicles.value.map { it.id }
        // Firestore rejects an empty whereIn list, so with no vehicles the query uses the single
        // value "none" instead. With three vehicles, the query lists exactly those three ids.
        recordListeners = listOf(db.collection(MAINTENANCE_COLLECTION).whereIn("vehicleId", if (vehicleIds.isEmpty()) listOf("none") else vehicleIds)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    // The listener's error argument is ignored, so on a failed snapshot the flow
                    // keeps its last list.
                    _maintenanceRecords.value = snapshot.toObjects(MaintenanceRecord::class.java)
                }
            },

        // Listen to diagnosis records for those vehicles
        db.collection(DIAGNOSIS_COLLECTION).whereIn("vehicleId", if (vehicleIds.isEmpty()) listOf("none") else vehicleIds)
            .addSnapshotListener { snapshot, _ ->
                if (snapshot != null) {
                    _diagnosisRecords.value = snapshot.toObjects(DiagnosisHistoryRecord::class.java)
                }
            })
    }

    fun addVehicle(vehicle: UserVehicle) {
        // Without a signed-in user or an email, the call returns quietly and nothing is written.
        val currentUser = auth.currentUser ?: return
        val userEmail = currentUser.email ?: return
        // ownerEmail is overwritten with the signed-in email, so the new document matches the
        // owner query and reaches vehicles through the listener.
        val vehicleWithEmail = vehicle.copy(ownerEmail = userEmail)
        
        scope.launch {
            // set replaces any document with the same id rather than merging into it.
            db.collection(VEHICLES_COLLECTION).document(vehicleWithEmail.id).set(vehicleWithEmail).await()
        }
    }

    /**
     * The status defaults from the flag: true gives "VERIFIED" and false gives "REJECTED", though
     * a caller may pass another status. update fails if the document does not exist, and the
     * scope's handler then logs the failure.
     */
    fun updateVehicleVerification(vehicleId: String, isVerified: Boolean, status: String = if (isVerified) "VERIFIED" else "REJECTED") {
        scope.launch {
            db.collection(VEHICLES_COLLECTION).document(vehicleId)
                .update("isVerified", isVerified, "verificationStatus", status).await()
        }
    }

    fun deleteVehicle(vehicleId: String) {
        scope.launch {
            // The vehicle listener then drops this vehicle, and listenToRecords re-queries without
            // its id. Its records leave the record flows, but their documents remain in the store.
            db.collection(VEHICLES_COLLECTION).document(vehicleId).delete().await()
        }
    }

    fun addMaintenanceRecord(record: MaintenanceRecord) {
        scope.launch {
            // The record reaches maintenanceRecords only if its vehicleId is among the current
            // vehicle ids.
            db.collection(MAINTENANCE_COLLECTION).document(record.id).set(record).await()
        }
    }

    fun deleteMaintenanceRecord(recordId: String) {
        scope.launch {
            db.collection(MAINTENANCE_COLLECTION).document(recordId).delete().await()
        }
    }

    fun addDiagnosisRecord(record: DiagnosisHistoryRecord) {
        scope.launch {
            // Likewise, the record appears in diagnosisRecords only when its vehicleId belongs to
            // a listed vehicle.
            db.collection(DIAGNOSIS_COLLECTION).document(record.id).set(record).await()
        }
    }
}
