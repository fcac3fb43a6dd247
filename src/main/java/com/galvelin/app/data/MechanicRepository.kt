/*
 * Publishes a list of workshops as a StateFlow, seeded from a bundled JSON asset (or a built-in
 * list if that fails) and then merged with a live Firestore collection. The constructor loads the
 * asset first and then registers a snapshot listener, and each snapshot rebuilds the published
 * list from the base map plus the remote documents. Public write methods start a Firestore call on
 * an IO scope and only log its errors. addMechanic and deleteMechanic also change local state
 * right away. Entries that match the demo word filter are dropped at load time and on every
 * snapshot.
 */
package com.galvelin.app.data

import android.content.Context
import android.util.Log
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.Review
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class MechanicRepository(private val context: Context) {
    private val db = Firebase.firestore
    private val COLLECTION_NAME = "mechanics"

    /**
     * Holds the asset entries, plus any added through addMechanic and minus any deleted through
     * deleteMechanic; every snapshot merge starts from a copy of this map.
     */
    private val baseDatabase = mutableMapOf<String, Mechanic>()
    private val _mechanics = MutableStateFlow<List<Mechanic>>(emptyList())
    val mechanics: StateFlow<List<Mechanic>> = _mechanics.asStateFlow()

    /**
     * The empty handler swallows any exception that escapes a launched job, so a failed background
     * write never crashes the app.
     */
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    init {
        // Loading runs first so the base map and the first published list exist before any
        // snapshot is merged onto them.
        loadBaseDatabase()
        listenToMechanics()
    }

    // Demo or sample workshops are never shown.
    private fun isDemo(m: Mechanic): Boolean {
        // Matching is a substring test on the lowercased text, so a description containing
        // "Demostración" becomes "demostración", contains "demo", and excludes the whole entry.
        val text = "${m.id} ${m.name} ${m.description}".lowercase()
        return text.contains("demo") || text.contains("ejemplo") || text.contains("prueba") || m.id.startsWith("taller-ejemplo")
    }

    private fun loadBaseDatabase() {
        try {
            context.assets.open("database_mechanics.json").use { inputStream ->
                InputStreamReader(inputStream, "UTF-8").use { reader ->
                    val type = object : TypeToken<List<Mechanic>>() {}.type
                    // An empty asset makes Gson return null, and Kotlin's null check on this
                    // non-null declaration then throws into the fallback catch below.
                    val mechanicsList: List<Mechanic> = Gson().fromJson(reader, type)
                    mechanicsList.forEach { mechanic ->
                        if (mechanic.id.isNotBlank() && !isDemo(mechanic)) {
                            baseDatabase[mechanic.id] = mechanic
                        }
                    }
                    _mechanics.value = baseDatabase.values.toList()
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a missing asset or malformed JSON, switches to the built-in
            // list. That list is not checked for blank ids.
            e.printStackTrace()
            val initials = InitialData.initialMechanics.filter { !isDemo(it) }
            initials.forEach { baseDatabase[it.id] = it }
            _mechanics.value = initials
        }
    }

    private fun listenToMechanics() {
        db.collection(COLLECTION_NAME).addSnapshotListener { snapshot, e ->
            if (e != null) {
                // On a listener error, the last published list stays as it is.
                Log.w("MechanicRepository", "Firestore listen error: ${e.message}")
                return@addSnapshotListener
            }
            snapshot?.let {
                try {
                    val firestoreList = it.toObjects(Mechanic::class.java)
                    // Merging into a copy keeps remote documents out of baseDatabase, so a
                    // document removed remotely drops from the list unless the base map also holds
                    // its id.
                    val combinedMap = HashMap(baseDatabase)
                    // Example: base {a, b} and snapshot [b2, c] publish a, b2, c. HashMap
                    // iteration decides the order, so a position set by addMechanic is lost.
                    firestoreList.forEach { mechanic ->
                        if (mechanic.id.isNotBlank() && !isDemo(mechanic)) {
                            combinedMap[mechanic.id] = mechanic
                        } else if (isDemo(mechanic)) {
                            // A remote demo document also hides a base entry with the same id.
                            combinedMap.remove(mechanic.id)
                        }
                    }
                    _mechanics.value = combinedMap.values.toList()
                } catch (ex: Exception) {
                    Log.w("MechanicRepository", "Error parsing snapshot: ${ex.message}")
                }
            }
        }
    }

    fun addMechanic(newMechanic: Mechanic): Mechanic {
        val mechanicId = if (newMechanic.id.isBlank()) "taller-user-${System.currentTimeMillis()}" else newMechanic.id
        // Any incoming rating and reviews are overwritten: every new workshop starts at 5.0 with
        // one seeded review.
        val mechanicToAdd = newMechanic.copy(
            id = mechanicId,
            rating = 5.0,
            reviewCount = 1,
            reviews = mutableListOf(
                Review("Conductor MechLook", 5, "Recién registrado", "Taller registrado en la plataforma MechLook.")
            )
        )
        val currentList = _mechanics.value.toMutableList()
        // An existing entry with the same id is replaced and moved to the front.
        currentList.removeAll { it.id == mechanicId }
        currentList.add(0, mechanicToAdd)
        _mechanics.value = currentList
        // Storing it in the base map keeps it listed through snapshots that do not yet include the
        // document.
        baseDatabase[mechanicId] = mechanicToAdd
        scope.launch {
            try {
                db.collection(COLLECTION_NAME).document(mechanicId).set(mechanicToAdd).await()
            } catch (e: Exception) {
                Log.w("MechanicRepository", "Error adding mechanic to Firestore: ${e.message}")
            }
        }
        return mechanicToAdd
    }

    fun addReview(mechanicId: String, review: Review): Boolean {
        // Only workshops in the published list can be reviewed; an unknown id returns false
        // without any write.
        val current = _mechanics.value.firstOrNull { it.id == mechanicId } ?: return false
        val updatedReviews = current.reviews?.toMutableList() ?: mutableListOf()
        updatedReviews.add(0, review)
        val totalStars = updatedReviews.sumOf { r -> r.stars }
        // Rating is the mean of all stars rounded to one decimal: stars 5, 4, 4 give 13 / 3 =
        // 4.333, times 10 rounds to 43, so 4.3.
        val newRating = Math.round((totalStars.toDouble() / updatedReviews.size) * 10).toDouble() / 10
        val updatedMechanic = current.copy(
            rating = newRating,
            reviewCount = updatedReviews.size,
            reviews = updatedReviews
        )
        // The published list is not changed here; the new rating shows only once the snapshot
        // listener delivers the written document.
        scope.launch {
            try {
                db.collection(COLLECTION_NAME).document(mechanicId).set(updatedMechanic).await()
            } catch (e: Exception) {
                Log.w("MechanicRepository", "Error adding review to Firestore: ${e.message}")
            }
        }
        return true
    }

    fun trackView(mechanicId: String) {
        scope.launch {
            try {
                val docRef = db.collection(COLLECTION_NAME).document(mechanicId)
                // The counter is read and written inside a transaction, so concurrent increments
                // are not lost. A missing field counts as 0, and a document that does not exist,
                // such as an asset-only entry, is left alone.
                db.runTransaction { transaction ->
                    val snapshot = transaction.get(docRef)
                    if (snapshot.exists()) {
                        val views = snapshot.getLong("viewsCount") ?: 0L
                        transaction.update(docRef, "viewsCount", views + 1)
                    }
                }.await()
            } catch (e: Exception) {
                Log.d("MechanicRepository", "trackView ignored: ${e.message}")
            }
        }
    }

    fun trackRecommendation(mechanicId: String) {
        scope.launch {
            try {
                val docRef = db.collection(COLLECTION_NAME).document(mechanicId)
                // Same read-and-increment pattern as trackView, on recommendationsCount.
                db.runTransaction { transaction ->
                    val snapshot = transaction.get(docRef)
                    if (snapshot.exists()) {
                        val recs = snapshot.getLong("recommendationsCount") ?: 0L
                        transaction.update(docRef, "recommendationsCount", recs + 1)
                    }
                }.await()
            } catch (e: Exception) {
                Log.d("MechanicRepository", "trackRecommendation ignored: ${e.message}")
            }
        }
    }

    fun trackCompletedService(mechanicId: String) {
        scope.launch {
            try {
                val docRef = db.collection(COLLECTION_NAME).document(mechanicId)
                // Same read-and-increment pattern as trackView, on completedServicesCount.
                db.runTransaction { transaction ->
                    val snapshot = transaction.get(docRef)
                    if (snapshot.exists()) {
                        val count = snapshot.getLong("completedServicesCount") ?: 0L
                        transaction.update(docRef, "completedServicesCount", count + 1)
                    }
                }.await()
            } catch (e: Exception) {
                Log.d("MechanicRepository", "trackCompletedService ignored: ${e.message}")
            }
        }
    }

    /**
     * The default status follows isVerified, but an explicit status is written as given even if it
     * disagrees. Firestore's update fails on a missing document, and that failure is only logged.
     */
    fun updateVerificationStatus(mechanicId: String, isVerified: Boolean, status: String = if (isVerified) "VERIFIED" else "REJECTED") {
        scope.launch {
            try {
                db.collection(COLLECTION_NAME).document(mechanicId)
                    .update("isVerified", isVerified, "verificationStatus", status).await()
            } catch (e: Exception) {
                Log.w("MechanicRepository", "Error updating verification status: ${e.message}")
            }
        }
    }

    /**
     * All three fields change in one update, so the status becomes PENDING only together with the
     * tax id and photos.
     */
    fun requestWorkshopVerification(mechanicId: String, taxId: String, photos: List<String>) {
        scope.launch {
            try {
                db.collection(COLLECTION_NAME).document(mechanicId)
                    .update(
                        "taxId", taxId,
                        "photos", photos,
                        "verificationStatus", "PENDING"
                    ).await()
            } catch (e: Exception) {
                Log.w("MechanicRepository", "Error requesting verification: ${e.message}")
            }
        }
    }

    /**
     * Returns true before the delete finishes, and failures are only logged. The entry also leaves
     * the base map and the list, so later snapshots no longer bring it back.
     */
    fun deleteMechanic(mechanicId: String): Boolean {
        baseDatabase.remove(mechanicId)
        _mechanics.value = _mechanics.value.filter { it.id != mechanicId }
        scope.launch {
            try {
                db.collection(COLLECTION_NAME).document(mechanicId).delete().await()
            } catch (e: Exception) {
                Log.w("MechanicRepository", "Error deleting mechanic: ${e.message}")
            }
        }
        return true
    }

    /**
     * Returns null for an unknown code.
     */
    fun getCountryByCode(code: String): Country? = InitialData.COUNTRIES[code]

    fun getAllCountries(): List<Country> = InitialData.COUNTRIES.values.toList()

    /**
     * Available countries come first, and each group is sorted by name.
     */
    fun getActiveCountries(): List<Country> =
        InitialData.COUNTRIES.values.sortedWith(compareByDescending<Country> { it.isAvailable }.thenBy { it.name })

    fun getActiveCities(countryCode: String): List<String> {
        // "all" skips the country filter.
        val filteredMechanics = if (countryCode == "all") _mechanics.value else _mechanics.value.filter { it.countryCode == countryCode }
        // Names are trimmed before deduplication, so " Lima" and "Lima" merge. Blank names are
        // dropped, and sorting is case-sensitive, so "madrid" comes after "Zaragoza".
        return filteredMechanics.map { it.city.trim() }.filter { it.isNotEmpty() }.distinct().sorted()
    }
}
