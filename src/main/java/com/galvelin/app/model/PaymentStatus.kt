/*
 * Four states a payment can be in; nothing here enforces the order between them.
 */
package com.galvelin.app.model

enum class PaymentStatus {
    IDLE, PROCESSING, SUCCESS, ERROR
}
