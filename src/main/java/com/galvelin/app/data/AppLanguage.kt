package com.galvelin.app.data

/** The languages the app's texts come in; ITALIAN falls back to English where no Italian text exists. */
enum class AppLanguage { ES, EN, ITALIAN }
