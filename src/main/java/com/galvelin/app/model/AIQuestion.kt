package com.galvelin.app.model

/**
 * Equality and copy compare id, question and options together, in order.
 */
data class AIQuestion(val id: String, val question: String, val options: List<String>)

/** The option the user picked for one question. */
data class AIAnswer(val questionId: String, val answer: String)
