/*
 * Stand-in for Cloud Firestore's queries, collections and documents (see FirebaseFirestore.kt).
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonObject

open class Query internal constructor(
    internal val db: FirebaseFirestore,
    internal val collection: String,
    private val filters: List<(JsonObject) -> Boolean> = emptyList()
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(db, collection, filters + { doc -> doc.get(field) == db.json(value) })

    /**
     * Any number of values is accepted here, an empty list included, which matches nothing.
     * Firestore's whereIn throws on an empty list and caps the number of values.
     */
    fun whereIn(field: String, values: List<Any?>): Query {
        val wanted = values.map { db.json(it) }
        return Query(db, collection, filters + { doc -> doc.get(field) in wanted })
    }

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        db.addListener(this, listener)

    internal fun matches(doc: JsonObject?): Boolean = doc != null && filters.all { it(doc) }

    internal fun snapshot(): QuerySnapshot = synchronized(db) {
        QuerySnapshot(db, db.collections[collection].orEmpty().values.filter { matches(it) }.map { it.deepCopy() })
    }
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path) {
    fun document(documentPath: String): DocumentReference = DocumentReference(db, collection, documentPath)
}

class DocumentReference internal constructor(
    private val db: FirebaseFirestore,
    internal val collection: String,
    val id: String
) {
    fun set(data: Any): Task<Void> {
        val doc = db.json(data).asJsonObject
        return db.write(collection, id) { it[id] = doc }
    }

    /** Sets the given fields (field, value, field, value, …); fails when the document does not exist. */
    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        if (db.collections[collection]?.containsKey(id) != true) {
            return Tasks.forException(FirebaseFirestoreException("NOT_FOUND: No document to update: $collection/$id"))
        }
        val pairs = listOf(field to value) + moreFieldsAndValues.toList().chunked(2).map { it[0] as String to it[1] }
        return db.write(collection, id) { docs ->
            val doc = docs.getValue(id)
            pairs.forEach { (f, v) -> doc.add(f, db.json(v)) }
        }
    }

    fun delete(): Task<Void> = db.write(collection, id) { it.remove(id) }

    internal fun read(): DocumentSnapshot = synchronized(db) {
        DocumentSnapshot(id, db.collections[collection]?.get(id)?.deepCopy())
    }
}

class DocumentSnapshot internal constructor(val id: String, private val data: JsonObject?) {
    fun exists(): Boolean = data != null

    fun getLong(field: String): Long? = data?.get(field)?.takeIf { it.isJsonPrimitive }?.asLong
}

class QuerySnapshot internal constructor(private val db: FirebaseFirestore, private val docs: List<JsonObject>) {
    fun <T> toObjects(clazz: Class<T>): List<T> = docs.map { db.gson.fromJson(it, clazz) }
}

class Transaction internal constructor(private val db: FirebaseFirestore) {
    fun interface Function<T> {
        fun apply(transaction: Transaction): T
    }

    fun get(documentRef: DocumentReference): DocumentSnapshot = documentRef.read()

    fun update(documentRef: DocumentReference, field: String, value: Any?): Transaction {
        // The write is applied at once rather than at commit, so nothing is rolled back if the
        // function throws afterwards, unlike a Firestore transaction.
        documentRef.update(field, value).let { if (!it.isSuccessful) throw it.exception!! }
        return this
    }
}
