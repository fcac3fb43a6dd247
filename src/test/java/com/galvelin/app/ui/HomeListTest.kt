/*
 * Exercises the home screen of MainActivity, header, bottom bar, drawer, the directory list with
 * its filters, sorting, view modes and favourites, checking the Compose tree and MainViewModel
 * state side by side. startWithoutFavourites clears favourites and waits for five places, so tests
 * begin from the same list. Helpers reach the directory through its single lazy list: chip scrolls
 * back to index 0 for the header chips, shows and expand scroll to a place first, and press fires
 * click actions directly. tabIds reads the filtered list from the view model, so filter checks do
 * not depend on what is composed. cleanUp clears favourites again, signs out and deletes the one
 * place j04 adds to Firestore.
 */
package com.galvelin.app.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galvelin.app.MainActivity
import com.galvelin.app.data.awaitUntil
import com.galvelin.app.model.Mechanic
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.MainViewModel
import com.galvelin.app.viewmodel.SortOption
import com.galvelin.app.viewmodel.ViewMode
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** J01–J06: the home shell and browsing the directory, driven through MainActivity. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeListTest {
    /**
     * Launches MainActivity for each test; activityRule is used by j06 to recreate it.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use asks the activity the rule currently holds, including after j06
     * recreates it.
     */
    private val vm get() = ViewModelProvider(rule.activity)[MainViewModel::class.java]
    private val mechanics = FirebaseFirestore.getInstance().collection("mechanics")

    @Before
    fun startWithoutFavourites() {
        // Under Robolectric the view model may get an earlier test's Application (a static factory
        // keeps the first one), and with it that test's saved favourites: start without any.
        vm.favoriteIds.value.forEach(vm::toggleFavorite)
        // Five is the directory size the tests count from; waiting on it lets the filtered list
        // settle before any assertion.
        awaitUntil { vm.filteredMechanics.value.size == 5 }
        rule.waitForIdle()
    }

    @After
    fun cleanUp() {
        // Leaves favourites empty in memory and in what the view model saves, which j06 shows
        // outlives the view model.
        vm.favoriteIds.value.forEach(vm::toggleFavorite)
        FirebaseAuth.getInstance().signOut()
        // Only j04 writes this document; deleting it is harmless for the other tests.
        mechanics.document("fs-lista-orden").delete()
    }

    private fun text(t: String) = rule.onNodeWithText(t)
    /**
     * Vertical position in the root, used by j04 to compare order; both names must be composed at
     * once for the comparison to mean anything.
     */
    private fun y(name: String) = rule.onNodeWithText(name).fetchSemanticsNode().positionInRoot.y
    /** A chip of the list's header rows (the list is scrolled back to its top first). */
    private fun chip(label: String): SemanticsNodeInteraction {
        list().performScrollToIndex(0)
        // Requiring a click action keeps plain text with the same words, such as titles or counts,
        // from matching.
        return rule.onNode(hasText(label) and hasClickAction())
    }
    /** Card controls are pressed through their click action: the AI / SOS buttons float over the list. */
    private fun SemanticsNodeInteraction.press() = performSemanticsAction(SemanticsActions.OnClick)
    /**
     * Nodes can stay in the tree while placed outside the window; this counts one as shown only
     * with a non-zero size and horizontal overlap with the window.
     */
    private fun SemanticsNode.isShown() = boundsInWindow.let { it.width > 0f && it.height > 0f && it.right > 0f && it.left < rule.activity.window.decorView.width }
    /**
     * The directory is the one node with a scroll-to-index action; onNode fails if a second such
     * list is present.
     */
    private fun list() = rule.onNode(hasScrollToIndexAction())
    /** Scrolls the directory list to the place and checks it is on screen. */
    private fun shows(name: String) {
        list().performScrollToNode(hasText(name))
        // assertIsDisplayed checks that the scrolled-to item is actually on screen, not just
        // composed.
        text(name).assertIsDisplayed()
    }
    /**
     * Every card has a favourite icon with the same description, so hasAnySibling ties the match
     * to the card holding that name.
     */
    private fun favourite(name: String) = rule.onNode(hasContentDescription("Favorito") and isToggleable() and hasAnySibling(hasText(name)))
    private fun expand(name: String) {
        list().performScrollToNode(hasText(name))
        // The expand icon is found the same way, as a sibling of the place name.
        rule.onNode(hasContentDescription("Expandir") and hasAnySibling(hasText(name))).press()
        rule.waitForIdle()
    }
    /**
     * A set, so the assertions ignore list order.
     */
    private fun tabIds() = vm.filteredMechanics.value.map { it.id }.toSet()

    @Test
    fun j01_startShowsHeaderTabsButtonsAndTheDirectory() {
        // The start set up the notification channel (J57).
        val notifications = rule.activity.getSystemService(android.app.NotificationManager::class.java)!!
        // The channel must exist right after launch, so the activity has to create it during
        // startup.
        assertNotNull(notifications.getNotificationChannel(com.galvelin.app.util.NotificationHelper.CHANNEL_ID))
        // Header: city and flag of the chosen country, its actions.
        text("Santiago").assertIsDisplayed()
        text("🇨🇱").assertIsDisplayed()
        rule.onNodeWithContentDescription("Configuración").assertIsDisplayed()
        rule.onNodeWithContentDescription("Registrar mi taller").assertIsDisplayed()
        // Bottom bar tabs.
        text("Inicio").assertIsDisplayed()
        text("Mis autos").assertIsDisplayed()
        text("Mi perfil").assertIsDisplayed()
        // AI and SOS buttons.
        text("Diagnóstico IA").assertIsDisplayed()
        text("SOS Emergencia").assertIsDisplayed()
        // The directory from the bundled data: Talleres tab, list view.
        text("5 Talleres Encontrados").assertIsDisplayed()
        shows("Taller Mecánico Pampa Norte")
        // The app opens on the workshops tab in list view.
        assertEquals(MainTab.TALLERES, vm.currentTab.value)
        assertEquals(ViewMode.LIST, vm.viewMode.value)

        // The drawer opens from the header menu with the categories.
        rule.onNodeWithContentDescription("Abrir menú").performClick()
        rule.waitForIdle()
        text("Revisión Técnica (PRT)").assertIsDisplayed()
    }

    @Test
    fun j02_drawerCardAndQuickChipSwitchTheTab() {
        rule.onNodeWithContentDescription("Abrir menú").performClick()
        rule.waitForIdle()
        // A drawer category switches the tab; the filtered ids must then be exactly these two.
        text("Vulcanización & Neumáticos").performClick()
        rule.waitForIdle()
        assertEquals(MainTab.VULCANIZACIONES, vm.currentTab.value)
        assertEquals(setOf("cl-vulca-001", "cl-vulca-002"), tabIds())
        text("2 Vulcanizaciones Encontradas").assertIsDisplayed()
        shows("Serviteca Ñuble Ruedas")
        shows("Vulcanización Cordillera 24h")
        text("Taller Mecánico Pampa Norte").assertDoesNotExist()

        // Quick chips sit in the list header, so chip scrolls the list up before clicking.
        chip("Bencineras").performClick()
        rule.waitForIdle()
        assertEquals(MainTab.BENCINERAS, vm.currentTab.value)
        assertEquals(setOf("cl-bencinera-001", "cl-bencinera-002"), tabIds())
        // Gas stations get the fuel calculator banner.
        text("¿Cuánto te costará el viaje?").assertIsDisplayed()
        shows("Estación de Servicio Los Leones")
        shows("Servicentro Cuatro Vientos")
        text("Serviteca Ñuble Ruedas").assertDoesNotExist()
    }

    @Test
    fun j03_filtersNarrowTheListAndResetClearsThem() {
        // Specialty with counts; tapping the selected one again clears it.
        chip("Motos (1)").performClick()
        rule.waitForIdle()
        assertEquals("motos", vm.filterState.value.specialty)
        chip("Motos (1)").assertIsSelected()
        assertEquals(setOf("cl-taller-005"), tabIds())
        shows("Taller Motores Diez de Julio")
        text("Taller Mecánico Pampa Norte").assertDoesNotExist()
        // Tapping the selected chip again puts specialty back to all and the list back to five.
        chip("Motos (1)").performClick()
        rule.waitForIdle()
        assertEquals("all", vm.filterState.value.specialty)
        assertEquals(5, tabIds().size)

        // 24 h.
        chip("Emergencias 24h").performClick()
        rule.waitForIdle()
        assertTrue(vm.filterState.value.is24hOnly)
        assertEquals(setOf("cl-taller-004"), tabIds())
        shows("Diésel Biobío Servicios")
        // Each toggle is switched off again before the next, so filters do not stack; home service
        // is left on below.
        chip("Emergencias 24h").performClick()
        rule.waitForIdle()

        // Home service.
        chip("A domicilio").performClick()
        rule.waitForIdle()
        assertTrue(vm.filterState.value.isHomeServiceOnly)
        assertEquals(setOf("cl-taller-002"), tabIds())
        shows("Servicio Automotriz Cuatro Esquinas")
        text("Diésel Biobío Servicios").assertDoesNotExist()

        // Favourites only, with no favourite: nothing left.
        chip("Solo favoritos").performClick()
        rule.waitForIdle()
        assertTrue(vm.filterState.value.isFavoritesOnly)
        text("No encontramos talleres").assertExists()

        // Reset from the settings keeps the country and clears every filter.
        rule.onNodeWithContentDescription("Configuración").performClick()
        rule.waitForIdle()
        text("Restablecer filtros").performClick()
        rule.waitForIdle()
        assertEquals("CL", vm.filterState.value.countryCode)
        // The 24h toggle was already switched off, so home service and favourites are the toggles
        // left to check.
        assertTrue(!vm.filterState.value.isHomeServiceOnly && !vm.filterState.value.isFavoritesOnly)
    }

    @Test
    @Config(qualifiers = "w411dp-h1500dp")
    fun j04_sortByRatingAndVerifiedFirst() {
        // An unverified 4.9 workshop, added live to the directory.
        mechanics.document("fs-lista-orden").set(
            Mechanic(id = "fs-lista-orden", name = "Taller Sur Austral", workshopType = "mechanic", rating = 4.9, city = "Punta Arenas")
        )
        // The Firestore listener delivers the new place asynchronously; the header count then goes
        // from 5 to 6.
        awaitUntil { vm.filteredMechanics.value.any { it.id == "fs-lista-orden" } }
        rule.waitForIdle()
        text("6 Talleres Encontrados").assertIsDisplayed()

        rule.onNodeWithContentDescription("Ordenar").performClick()
        rule.waitForIdle()
        text("Mejor evaluados").performClick()
        rule.waitForIdle()
        assertEquals(SortOption.TOP_RATED, vm.sortOption.value)
        // y compares on-screen positions, so the pairs must be composed together; this test's
        // 1500dp height keeps six cards laid out.
        assertTrue(y("Mecánica El Ancla") < y("Taller Sur Austral"))
        assertTrue(y("Taller Sur Austral") < y("Taller Mecánico Pampa Norte"))

        rule.onNodeWithContentDescription("Ordenar").performClick()
        rule.waitForIdle()
        text("Verificados primero").performClick()
        rule.waitForIdle()
        assertEquals(SortOption.VERIFIED_FIRST, vm.sortOption.value)
        assertTrue(y("Mecánica El Ancla") < y("Taller Mecánico Pampa Norte"))
        // The new place sets no verification field and is expected after a bundled place once
        // verified entries lead.
        assertTrue(y("Diésel Biobío Servicios") < y("Taller Sur Austral"))
    }

    @Test
    fun j05_cardsViewCountAndEmptyStateActions() {
        text("5 Talleres Encontrados").assertIsDisplayed()
        // List view: compact cards, actions behind the chevron.
        rule.onAllNodesWithText("Detalles").assertCountEquals(0)
        expand("Taller Mecánico Pampa Norte")
        // performScrollTo because the expanded actions may reach below the visible list.
        text("Cotizar").performScrollTo().assertIsDisplayed()
        text("Detalles").assertExists()

        chip("Tarjetas").performClick()
        rule.waitForIdle()
        assertEquals(ViewMode.DETAILED, vm.viewMode.value)
        rule.onAllNodesWithText("Detalles").onFirst().assertExists()
        // The AI / SOS buttons belong to the list view only.
        text("SOS Emergencia").assertDoesNotExist()
        chip("Lista").performClick()
        rule.waitForIdle()
        assertEquals(ViewMode.LIST, vm.viewMode.value)

        // Empty state: a driver is offered to register a workshop…
        chip("Solo favoritos").performClick()
        rule.waitForIdle()
        text("0 Talleres Encontrados").assertExists()
        text("Registrar mi taller").performClick()
        rule.waitForIdle()
        assertTrue(vm.isRegisterDialogOpen.value)
        // Closed on the view model directly so the dashboard check below starts without the
        // dialog.
        vm.closeRegisterDialog()

        // …a workshop account its dashboard.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("admin@taller.example", "x")
        // Sign-in is not awaited; waitUntil polls up to 5000 ms for the workshop-account button to
        // appear.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Ir a mi panel").fetchSemanticsNodes().isNotEmpty() }
        text("Ir a mi panel").performClick()
        rule.waitForIdle()
        assertTrue(vm.isWorkshopDashboardOpen.value)
    }

    @Test
    fun j06_favouriteFlipsFiltersAndSurvivesRecreate() {
        // favourite needs the name node composed as a sibling, so the list is scrolled to it
        // first.
        list().performScrollToNode(hasText("Taller Mecánico Pampa Norte"))
        favourite("Taller Mecánico Pampa Norte").assertIsOff().press()
        rule.waitForIdle()
        favourite("Taller Mecánico Pampa Norte").assertIsOn()
        // cl-taller-001 is the id behind that name, as this set shows.
        assertEquals(setOf("cl-taller-001"), vm.favoriteIds.value)

        chip("Solo favoritos").performClick()
        rule.waitForIdle()
        assertEquals(setOf("cl-taller-001"), tabIds())
        shows("Taller Mecánico Pampa Norte")
        text("Mecánica El Ancla").assertDoesNotExist()

        // recreate destroys and rebuilds the activity; the favourite must still be on afterwards.
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        shows("Taller Mecánico Pampa Norte")
        favourite("Taller Mecánico Pampa Norte").assertIsOn()
        // Saved too: a view model started afresh (as after a restart) reads it back.
        assertEquals(setOf("cl-taller-001"), MainViewModel(vm.getApplication()).favoriteIds.value)

        // Tapping it again removes it.
        favourite("Taller Mecánico Pampa Norte").press()
        rule.waitForIdle()
        assertTrue(vm.favoriteIds.value.isEmpty())
        // Favourites only is still on after the recreate, so removing the last favourite empties
        // the list and the name is gone.
        text("Taller Mecánico Pampa Norte").assertDoesNotExist()
    }

    @Test
    fun bottomBarHomeReturnsToTheDirectoryThenOpensTheDrawer() {
        text("Mi perfil").performClick()
        rule.waitForIdle()
        assertEquals(MainTab.PERFIL, vm.currentTab.value)
        text("SOS Emergencia").assertDoesNotExist()
        text("Inicio").performClick()
        rule.waitForIdle()
        assertEquals(MainTab.TALLERES, vm.currentTab.value)
        // After returning home, drawer items may remain in the tree, so they are checked with
        // isShown rather than for absence.
        assertTrue(rule.onAllNodesWithText("Revisión Técnica (PRT)").fetchSemanticsNodes().none { it.isShown() })
        // A second tap on Inicio while already on the directory opens the drawer.
        text("Inicio").performClick()
        rule.waitForIdle()
        text("Revisión Técnica (PRT)").assertIsDisplayed()
    }

    @Test
    fun categoryIndicatorGoesBackToWorkshopsAndItsSheetSwitchesTab() {
        // Set on the view model directly, skipping the drawer.
        vm.setCurrentTab(MainTab.PRT)
        rule.waitForIdle()
        text("Estás viendo").assertIsDisplayed()
        rule.onNodeWithContentDescription("Cambiar rubro").performClick()
        rule.waitForIdle()
        // The sheet lists categories by description; choosing the car-wash one switches the tab.
        text("Lavado exterior, interior, tapiz, pulido y estética vehicular").performClick()
        rule.waitForIdle()
        assertEquals(MainTab.CAR_WASH, vm.currentTab.value)
        shows("Brillo Costero Car Wash")

        // The back icon of the category indicator returns to workshops and removes the indicator.
        rule.onNodeWithContentDescription("Volver a talleres").performClick()
        rule.waitForIdle()
        assertEquals(MainTab.TALLERES, vm.currentTab.value)
        text("Estás viendo").assertDoesNotExist()
    }

    @Test
    fun cardActionsFollowWhatThePlaceOffers() {
        // A PRT plant without WhatsApp: the WhatsApp button is off, the call button on.
        vm.setCurrentTab(MainTab.PRT)
        rule.waitForIdle()
        expand("Planta Revisión Técnica Los Pajaritos")
        // hasClickAction selects the button itself rather than an inner icon with the same
        // description.
        rule.onNode(hasContentDescription("WhatsApp") and hasClickAction()).assertIsNotEnabled()
        rule.onNode(hasContentDescription("Llamar") and hasClickAction()).assertIsEnabled()
        text("Cotizar").assertExists()

        // Gas stations get no quote button.
        vm.setCurrentTab(MainTab.BENCINERAS)
        rule.waitForIdle()
        expand("Estación de Servicio Los Leones")
        rule.onNode(hasContentDescription("WhatsApp") and hasClickAction()).assertIsEnabled()
        text("Cotizar").assertDoesNotExist()
    }
}
