/*
 * Urgency scale declared LOW first, so ordinal order rises with urgency.
 */
package com.galvelin.app.model

enum class UrgencyLevel { 
    LOW, 
    MEDIUM, 
    HIGH 
}
