/*
 * Checks MainViewModel's country, filter, sort and favourite rules, with a fresh view model per
 * test built on the test Application. Each test changes state through the view model's setters and
 * then reads the list through listed(), which blocks until the flow emits a usable list.
 * Favourites outlive a view model instance, so the favourites test removes the one it adds.
 */
package com.galvelin.app.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The directory rules the list rests on (J03, J04, J06, J23). */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(AndroidJUnit4::class)
class MainViewModelRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var vm: MainViewModel

    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        vm = MainViewModel(app)
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * Skips empty emissions, such as a list not yet loaded, except in favourites-only mode, where
     * an empty list is a real answer; without that exception an empty favourites list would block
     * forever.
     */
    private fun listed() = runBlocking { vm.filteredMechanics.first { it.isNotEmpty() || vm.filterState.value.isFavoritesOnly } }

    @Test
    fun unavailableOrUnknownCountryFallsBackToChile() {
        vm.setCountry("AR")
        assertEquals("CL", vm.filterState.value.countryCode)
        vm.setCountry("ZZ")
        assertEquals("CL", vm.filterState.value.countryCode)
        // GPS near Buenos Aires picks the nearest country, which is not available yet.
        assertEquals("AR", vm.setRealTimeGpsLocation(-34.6, -58.4)?.code)
        assertEquals("CL", vm.filterState.value.countryCode)
    }

    @Test
    fun filtersNarrowTheListAndResetKeepsTheCountry() {
        // Taken before any filter, so it can be compared with the list once the specialty goes
        // back to all.
        val all = listed().size
        vm.toggle24h(true)
        assertTrue(listed().all { it.is24h })
        vm.toggle24h(false)
        vm.toggleHomeService(true)
        assertTrue(listed().all { it.isHomeService })
        // Clears the home-service toggle so that the specialty check and the final count below see
        // only the specialty filter.
        vm.resetFilters()
        vm.setSpecialty("camiones")
        assertTrue(listed().all { "camiones" in it.specialties })
        assertEquals(listed().size, runBlocking { vm.specialtyCounts.first { it.isNotEmpty() } }["camiones"])
        // The selected specialty tapped again goes back to all.
        vm.setSpecialty("camiones")
        assertEquals("all", vm.filterState.value.specialty)
        assertEquals(all, listed().size)
        vm.setCurrentTab(MainTab.GRUAS)
        assertTrue(listed().all { vm.matchesMainTab(it, MainTab.GRUAS) })
        vm.setCurrentTab(MainTab.PERFIL)
        // The profile tab matches no workshop, so the flow is awaited until it emits an empty
        // list.
        assertTrue(runBlocking { vm.filteredMechanics.first { it.isEmpty() } }.isEmpty())
    }

    @Test
    fun sortOrders() {
        vm.setSortOption(SortOption.TOP_RATED)
        val rated = listed().map { it.rating }
        // A list equal to its descending sort is non-increasing; for Booleans true sorts after
        // false, so descending puts verified first.
        assertEquals(rated.sortedDescending(), rated)
        vm.setSortOption(SortOption.VERIFIED_FIRST)
        val verified = listed().map { it.isVerified }
        assertEquals(verified.sortedDescending(), verified)
        // Nearest uses the GPS fix: from Valparaíso its workshop comes first.
        vm.setRealTimeGpsLocation(-33.04, -71.62)
        vm.setSortOption(SortOption.NEARBY)
        assertEquals("Valparaíso", listed().first().city)
    }

    @Test
    fun favouritesSurviveANewViewModel() {
        vm.toggleFavorite("cl-taller-003")
        vm.toggleFavoritesOnly(true)
        assertEquals(listOf("cl-taller-003"), listed().map { it.id })
        // A new instance on the same Application still sees the favourite, and after this toggle a
        // third one sees none.
        val again = MainViewModel(app)
        assertTrue(again.isFavorite("cl-taller-003"))
        again.toggleFavorite("cl-taller-003")
        assertTrue(MainViewModel(app).favoriteIds.value.isEmpty())
    }
}
