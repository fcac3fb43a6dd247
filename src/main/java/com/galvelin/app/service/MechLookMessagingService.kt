/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a local notification through
 * NotificationHelper; when Firebase issues a new token, it logs the token and calls the helper's
 * topic subscription.
 */
package com.galvelin.app.service

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galvelin.app.util.NotificationHelper

class MechLookMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MechLookFCM"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "Mensaje push recibido desde: ${remoteMessage.from}")

        // Notification payload first, then data payload, then defaults
        val title = remoteMessage.notification?.title ?: remoteMessage.data["title"] ?: "🚗 Notificación MechLook"
        val body = remoteMessage.notification?.body ?: remoteMessage.data["body"] ?: "Revisa las últimas novedades de talleres y auxilio vial."

        // Show the notification
        val notificationId = (System.currentTimeMillis() % 10000).toInt()
        NotificationHelper.showNotification(applicationContext, notificationId, title, body)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Nuevo FCM Token generado para el dispositivo: $token")
        // The new token is not passed on here; it is only logged.
        NotificationHelper.subscribeToFirebaseTopics()
    }
}
