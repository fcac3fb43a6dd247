/*
 * Three-level scale declared HIGH first, so HIGH has ordinal 0 and LOW has ordinal 2.
 */
package com.galvelin.app.model

enum class Likelihood { 
    HIGH, 
    MEDIUM, 
    LOW 
}
