package com.galvelin.app.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.text.TextLayoutResult
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.galvelin.app.MainActivity
import com.galvelin.app.viewmodel.AIDiagnosisViewModel
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.MainViewModel
import com.galvelin.app.viewmodel.UserVehicleViewModel
import com.galvelin.app.viewmodel.ViewMode
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import java.time.Duration

/** Every stored document of a Firestore collection, read once through a listener (the stand-in's fires on registering). */
fun <T> stored(collection: String, type: Class<T>): List<T> {
    var found: List<T> = emptyList()
    FirebaseFirestore.getInstance().collection(collection).addSnapshotListener { snapshot, _ -> found = snapshot?.toObjects(type).orEmpty() }.remove()
    return found
}

/** Shared by the tools tests (quote, SOS, AI diagnosis, calculators). */
typealias MainRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

val MainRule.mainVm: MainViewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]
val MainRule.aiVm: AIDiagnosisViewModel get() = ViewModelProvider(activity)[AIDiagnosisViewModel::class.java]
val MainRule.vehicleVm: UserVehicleViewModel
    get() = ViewModelProvider(activity, UserVehicleViewModel.Factory(activity))[UserVehicleViewModel::class.java]

/**
 * Under Robolectric the activity's view models can outlive a test: start each test from the
 * directory's defaults (no filters, no GPS fix, Talleres tab, list view) and a closed AI screen.
 */
fun MainRule.startFromDefaults() = runOnIdle {
    mainVm.resetFilters()
    mainVm.disableRealTimeGps()
    mainVm.setCurrentTab(MainTab.TALLERES)
    mainVm.setViewMode(ViewMode.LIST)
    mainVm.closeAIDiagnosis()
    aiVm.reset()
}

/** Runs the main looper's delayed work (the AI engine waits 2.5 s on the main dispatcher). */
fun MainRule.passTime(millis: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    waitForIdle()
}

/** The next activity the app started (WhatsApp, dialer, chooser), or null. */
fun MainRule.nextIntent(): Intent? = shadowOf(activity.application).nextStartedActivity

/** The decoded `text` parameter of a WhatsApp send link. */
fun whatsAppText(uri: Uri): String =
    URLDecoder.decode(uri.encodedQuery!!.substringAfter("text="), "UTF-8")

/** Whether the node's text is laid out in a light colour, readable on the app's dark screens. */
fun SemanticsNodeInteraction.isDrawnLight(): Boolean {
    val layouts = mutableListOf<TextLayoutResult>()
    fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layouts)
    return layouts.first().layoutInput.style.color.luminance() > 0.7f
}
