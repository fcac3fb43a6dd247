/*
 * One user review; the date is free text, and stars default to 0.
 */
package com.galvelin.app.model

data class Review(
    val user: String = "",
    val stars: Int = 0,
    val date: String = "",
    val comment: String = ""
)
