/*
 * Checks the map and split views opened from the directory. The osmdroid MapView is found by
 * walking the activity's Android view tree, and its Marker overlays and tile source are compared
 * with MainViewModel state; split mode's Google Maps view is found the same way. Places are picked
 * in the horizontal strip, recognised by its horizontally scrolling ancestor, and the card of the
 * picked place by its address and city line. Intents from card buttons are read back from
 * Robolectric's shadow application instead of being started. Two of the tests close the map and
 * expect list view with no map view left.
 */
package com.galvelin.app.ui

import android.content.Intent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.viewmodel.MainViewModel
import com.galvelin.app.viewmodel.MapTileType
import com.galvelin.app.viewmodel.ViewMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The map view (J09). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class MapTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The same Spanish string set the app is expected to show, picked through the language key.
     */
    private val s = AppStrings.get(AppLanguage.ES)
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]

    /**
     * Depth-first search of Android views, because the map is a View hosted in Compose and has no
     * semantics node; returns null once the map is removed.
     */
    private fun findMapView(view: View = rule.activity.window.decorView): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMapView(view.getChildAt(it)) }
        else -> null
    }

    /** Strip entries are the only place names inside a horizontally scrolling list. */
    private fun inStrip(name: String) = hasText(name) and
        /**
         * The strip scrolls horizontally, so only its entries have an ancestor carrying a
         * horizontal scroll range.
         */
        hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))

    private fun openMap() {
        // Switches to the map view mode through its labelled control.
        rule.onNodeWithText(s.mapView).performClick()
        rule.waitForIdle()
    }

    @Test
    fun mapShowsThePlacesAndClosesBackToTheList() {
        openMap()
        val listed = vm.filteredMechanics.value
        val map = findMapView()!!
        val markers = map.overlays.filterIsInstance<Marker>()
        // Marker titles must match the filtered place names one to one; sorting both sides ignores
        // order while duplicates still count.
        assertEquals(listed.map { it.name }.sorted(), markers.map { it.title }.sorted())

        // Picking a place in the strip shows its card.
        val picked = listed[1]
        rule.onNode(inStrip(picked.name)).performClick()
        // The picked place's card is recognised by its address and city joined with a bullet.
        rule.onNodeWithText("${picked.address} • ${picked.city}").assertExists()

        // Layers menu.
        rule.onNodeWithContentDescription(s.mapLayers).performClick()
        rule.onNodeWithText(s.mapSatellite).performClick()
        rule.waitForIdle()
        assertEquals(MapTileType.SATELLITE, vm.mapTileType.value)
        // Compared by source name: the satellite layer must put the USGS_SAT source on the map's
        // tile provider.
        assertEquals(TileSourceFactory.USGS_SAT.name(), map.tileProvider.tileSource.name())

        // Recenter on the picked place.
        rule.runOnUiThread {
            // Moving the map away on the UI thread first makes sure the recenter is what brings
            // back zoom and centre.
            map.controller.setZoom(5.0)
            map.controller.setCenter(GeoPoint(0.0, 0.0))
        }
        rule.onNodeWithContentDescription(s.mapCenterLocation).performClick()
        // The recenter animates; idling the main looper for three seconds lets it finish before
        // zoom 13 and the place's coordinates, within 0.001 degrees, are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        rule.waitForIdle()
        assertEquals(13.0, map.zoomLevelDouble, 0.01)
        assertEquals(picked.lat, map.mapCenter.latitude, 0.001)
        assertEquals(picked.lng, map.mapCenter.longitude, 0.001)

        rule.onNodeWithText(s.closeMap).performClick()
        rule.waitForIdle()
        assertEquals(ViewMode.LIST, vm.viewMode.value)
        // Closing removes the MapView from the view tree, not just hides it.
        assertNull(findMapView())
        rule.onNodeWithText(s.closeMap).assertDoesNotExist()
    }

    @Test
    fun splitViewShowsTheGoogleMapAndAStripThenClosesBackToTheList() {
        rule.onNodeWithContentDescription(s.splitView).performClick()
        rule.waitForIdle()
        assertEquals(ViewMode.SPLIT, vm.viewMode.value)
        // Same search as findMapView, for the Google Maps view that split mode shows.
        fun googleMap(view: View = rule.activity.window.decorView): com.google.android.gms.maps.MapView? = when (view) {
            is com.google.android.gms.maps.MapView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { googleMap(view.getChildAt(it)) }
            else -> null
        }
        assertNotNull(googleMap())
        // The first two places must both be present as strip entries.
        vm.filteredMechanics.value.take(2).forEach { rule.onNode(inStrip(it.name)).assertExists() }
        rule.onNode(inStrip(vm.filteredMechanics.value[1].name)).performClick()

        rule.onNodeWithText(s.closeMap).performClick()
        rule.waitForIdle()
        assertEquals(ViewMode.LIST, vm.viewMode.value)
        assertNull(googleMap())
    }

    @Test
    fun cardButtonsSosAndLayersGoWhereTheListGoes() {
        openMap()
        val first = vm.filteredMechanics.value.first()
        val app = shadowOf(rule.activity.application)

        // The first place is picked from the start: its card's WhatsApp, call and info buttons.
        rule.onNodeWithText("WhatsApp").performClick()
        // The stored whatsapp number is expected in the send URL exactly as stored, with no
        // reformatting.
        assertEquals("https://api.whatsapp.com/send?phone=${first.whatsapp}", app.nextStartedActivity.dataString)
        rule.onNodeWithText(s.call).performClick()
        // The call button opens the dialer rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, app.nextStartedActivity.action)
        // The info button has neither text nor description, so it is found by that absence plus
        // having a click action.
        val unlabelled = SemanticsMatcher("has no text or description") {
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        }
        // An ancestor holding the address line but not the close button limits the match to the
        // card, excluding the outer screen that contains both.
        val inCard = hasAnyAncestor(hasAnyDescendant(hasText("${first.address} • ${first.city}")) and hasAnyDescendant(hasText(s.closeMap)).not())
        rule.onNode(hasClickAction() and unlabelled and inCard).performClick()
        rule.waitForIdle()
        assertEquals(first.id, vm.selectedMechanicForDetail.value?.id)
        // Clears the selection on the UI thread so the detail is gone before the layers are tried.
        rule.runOnUiThread { vm.selectMechanicForDetail(null) }

        // Each layer maps to its own tile source.
        val map = findMapView()!!
        // Each layer label paired with the tile source it must put on the map.
        mapOf(
            s.mapStandard to TileSourceFactory.MAPNIK,
            s.mapTopo to TileSourceFactory.OpenTopo,
            s.mapDark to TileSourceFactory.WIKIMEDIA,
            s.mapSatellite to TileSourceFactory.USGS_SAT
        ).forEach { (label, source) ->
            rule.onNodeWithContentDescription(s.mapLayers).performClick()
            rule.onNodeWithText(label).performClick()
            rule.waitForIdle()
            // Sources are compared by name after each switch, so each label must change the map's
            // provider.
            assertEquals(source.name(), map.tileProvider.tileSource.name())
        }

        // The SOS chip opens the SOS dialog over the map.
        rule.onNodeWithText(s.sosButton).performClick()
        // The dialog title appearing confirms the SOS chip still works while the map is shown.
        rule.onNodeWithText("SOS Auxilio Vial 24/7").assertExists()
    }
}
