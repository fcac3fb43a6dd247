/*
 * Robolectric tests for the notification helper and the messaging service, asserting through the
 * NotificationManager shadow. The first test checks that the alerts channel is created and that
 * the welcome is posted once. After cancelAll, a second call still posts nothing, so the helper
 * must remember the first showing somewhere other than the notification list. The second test
 * feeds a title and body bundle to the service and expects exactly one notification that carries
 * them and opens MainActivity.
 */
package com.galvelin.app.util

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.service.MechLookMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class NotificationsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The application context's manager, which is the same one the helper and service post through
     * in these tests.
     */
    private val manager = context.getSystemService(NotificationManager::class.java)!!

    /** J57: the alerts channel and one welcome notification, never a second one. */
    @Test
    fun startupCreatesTheChannelAndWelcomesOnce() {
        NotificationHelper.createNotificationChannel(context)
        assertNotNull(manager.getNotificationChannel(NotificationHelper.CHANNEL_ID))

        NotificationHelper.showWelcomeNotificationIfFirstTime(context)
        assertNotNull(shadowOf(manager).getNotification(1001))
        manager.cancelAll()
        NotificationHelper.showWelcomeNotificationIfFirstTime(context)
        // cancelAll emptied the list, so a count of zero means the second call posted nothing.
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }

    /** J58: a push's title and body become a notification that opens the app. */
    @Test
    fun pushMessageIsPostedAsNotification() {
        val service = Robolectric.setupService(MechLookMessagingService::class.java)
        // The message carries only a data bundle with "title" and "body" keys.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("title", "Grúa en camino")
            putString("body", "Tu auxilio llega en 15 minutos")
        }))
        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Grúa en camino", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Tu auxilio llega en 15 minutos", posted.extras.getString(Notification.EXTRA_TEXT))
        // The PendingIntent shadow exposes the intent it wraps, whose component must be
        // MainActivity.
        assertEquals(
            "com.galvelin.app.MainActivity",
            shadowOf(posted.contentIntent).savedIntent.component?.className
        )
    }
}
