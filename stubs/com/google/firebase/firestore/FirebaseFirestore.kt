/*
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore is not served here, and its
 * server can't be reached). A small in-memory document store with just the members the app calls:
 * collections of documents kept as Gson JSON trees, equality / in queries, snapshot listeners that
 * fire on registering and after every change that touches their query, and transactions. Objects
 * are mapped with Gson, so a field keeps the name the Kotlin property has (isVerified stays
 * isVerified). Every operation completes at once and returns a finished Task.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestore private constructor() {
    internal val gson = Gson()
    internal val collections = mutableMapOf<String, MutableMap<String, JsonObject>>()
    private val listeners = CopyOnWriteArrayList<Pair<Query, EventListener<QuerySnapshot>>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    fun <T> runTransaction(function: Transaction.Function<T>): Task<T> = try {
        Tasks.forResult(synchronized(this) { function.apply(Transaction(this)) })
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    internal fun addListener(query: Query, listener: EventListener<QuerySnapshot>): ListenerRegistration {
        val entry = query to listener
        listeners.add(entry)
        listener.onEvent(query.snapshot(), null)
        return ListenerRegistration { listeners.remove(entry) }
    }

    /** Runs a change to one document, then tells every listener whose query it touches. */
    internal fun write(collection: String, id: String, change: (MutableMap<String, JsonObject>) -> Unit): Task<Void> {
        val touched = listeners.filter { it.first.collection == collection }
        val before = touched.map { it.first.matches(collections[collection]?.get(id)) }
        synchronized(this) { change(collections.getOrPut(collection) { mutableMapOf() }) }
        val after = collections[collection]?.get(id)
        touched.forEachIndexed { i, (query, listener) ->
            if (before[i] || query.matches(after)) listener.onEvent(query.snapshot(), null)
        }
        return Tasks.forResult(null)
    }

    internal fun json(value: Any?): JsonElement = gson.toJsonTree(value)

    companion object {
        private val shared by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = shared
    }
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)
