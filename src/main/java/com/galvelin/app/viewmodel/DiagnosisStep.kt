/*
 * Screens of the diagnosis flow. FORM leads to LOADING, which leads to QUESTIONS, RESULT or ERROR.
 */
package com.galvelin.app.viewmodel

enum class DiagnosisStep {
    FORM, LOADING, QUESTIONS, RESULT, ERROR
}
