package com.galvelin.app.model

/**
 * Equality and copy compare id, text and options together, in order.
 */
data class AIQuestion(val id: String, val text: String, val options: List<String>)
