/*
 * Posts local notifications on a single high-importance channel and subscribes the device to two
 * Firebase Cloud Messaging topics. showNotification creates the channel if needed, builds a
 * notification that opens MainActivity when tapped, and posts it under the caller's id.
 * showWelcomeNotificationIfFirstTime goes through that same path, then records a preference flag
 * so the welcome is not posted again while the app data is kept. Topic subscription is separate
 * from posting, and errors raised while starting it are logged.
 */
package com.galvelin.app.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.galvelin.app.MainActivity
import com.galvelin.app.R

object NotificationHelper {
    /**
     * The channel creation and the builder both use this id, so it must stay the same in both
     * places for notifications to land on the channel configured below.
     */
    const val CHANNEL_ID = "mechlook_alerts"
    private const val CHANNEL_NAME = "Alertas y Auxilio MechLook"
    private const val CHANNEL_DESC = "Notificaciones de auxilio vial, vencimientos de revisión técnica y bencina"
    private const val PREFS_NAME = "mechlook_notifications_prefs"
    private const val KEY_FIRST_NOTIFICATION_SENT = "key_first_welcome_sent"

    fun createNotificationChannel(context: Context) {
        // Notification channels exist only from API 26. On older devices this method does nothing,
        // and the builder's priority and sound settings take effect instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance).apply {
                description = CHANNEL_DESC
                enableVibration(true)
                enableLights(true)
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Calling this again with an id that already exists does not create a duplicate
            // channel, so it is fine to call it before every notification.
            notificationManager.createNotificationChannel(channel)
        }
    }

    fun subscribeToFirebaseTopics() {
        try {
            // The try only covers exceptions thrown while the calls start. Subscription finishes
            // asynchronously, and only a successful 'all_users' result is logged.
            FirebaseMessaging.getInstance().subscribeToTopic("all_users").addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d("MechLookNotify", "✅ Suscrito exitosamente a tópico 'all_users'")
                }
            }
            // No completion listener is attached here, so the outcome of this subscription is
            // never reported.
            FirebaseMessaging.getInstance().subscribeToTopic("chile_drivers")
        } catch (e: Exception) {
            Log.e("MechLookNotify", "Error al suscribir a tópicos FCM", e)
        }
    }

    fun showWelcomeNotificationIfFirstTime(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The default of false means a fresh install, or one with cleared data, posts the welcome.
        val alreadySent = prefs.getBoolean(KEY_FIRST_NOTIFICATION_SENT, false)
        if (!alreadySent) {
            showNotification(
                context = context,
                notificationId = 1001,
                title = "🚗 ¡Bienvenido a MechLook Chile!",
                body = "Red de Talleres Mecánicos, Grúas 24/7 y Bencineras lista. Tu garaje y auxilio vial están activos."
            )
            // The flag is written only after showNotification returns. If posting throws, the flag
            // stays unset and the welcome is tried again on the next call.
            prefs.edit().putBoolean(KEY_FIRST_NOTIFICATION_SENT, true).apply()
        }
    }

    fun showNotification(context: Context, notificationId: Int, title: String, body: String) {
        // Because the channel is ensured here, callers never need to call
        // createNotificationChannel first.
        createNotificationChannel(context)

        val intent = Intent(context, MainActivity::class.java).apply {
            // Together these flags bring an existing MainActivity forward, or reuse it if it is
            // already on top, instead of stacking a new instance.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Using notificationId as the request code gives each id its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes a matching one, and FLAG_IMMUTABLE is required from API
        // 31.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The builder's sound is used only below API 26. From API 26 the channel's sound settings
        // govern.
        val defaultSoundUri: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.logo)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting again with the same id replaces the visible notification rather than adding
        // another.
        notificationManager.notify(notificationId, notificationBuilder.build())
    }
}
