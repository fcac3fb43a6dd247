/*
 * Holds the app's screen state as private MutableStateFlows, each exposed read-only as a
 * StateFlow, and offers the actions that change them. The main list is derived:
 * repository.mechanics is combined with the GPS fix, filter state, tab, favourites and sort
 * option, then filtered and ordered. Writes go through MechanicRepository, and afterwards any
 * selected detail or dashboard copy of the same mechanic is re-read from repository.mechanics so
 * open dialogs show the change. Scale, favourites, profile icon, country and theme are written to
 * SharedPreferences; the init block reads back scale, favourites and icon.
 */
package com.galvelin.app.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.InitialData
import com.galvelin.app.data.MechanicRepository
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.Review
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Built from the application context, so it lives as long as this view model, not an activity;
     * it is public, so screens can also reach it directly.
     */
    val repository = MechanicRepository(application.applicationContext)

    /**
     * The keys used here are ui_scale, favorite_ids, user_profile_icon, selected_country and
     * theme_mode.
     */
    private val prefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * The init block does not read this value, so each new instance starts at ES until setLanguage
     * is called.
     */
    private val _appLanguage = MutableStateFlow(AppLanguage.ES)
    val appLanguage: StateFlow<AppLanguage> = _appLanguage

    private val _uiScale = MutableStateFlow(UiScale.NORMAL)
    val uiScale: StateFlow<UiScale> = _uiScale

    private val _themeMode = MutableStateFlow(ThemeMode.DARK)
    val themeMode: StateFlow<ThemeMode> = _themeMode

    private val _mapTileType = MutableStateFlow(MapTileType.STANDARD)
    val mapTileType: StateFlow<MapTileType> = _mapTileType

    // Global State Variables
    private val _filterState = MutableStateFlow(FilterState())
    val filterState: StateFlow<FilterState> = _filterState

    private val _currentTab = MutableStateFlow(MainTab.TALLERES)
    val currentTab: StateFlow<MainTab> = _currentTab

    private val _userProfileIcon = MutableStateFlow<Int?>(null)
    val userProfileIcon: StateFlow<Int?> = _userProfileIcon

    private val _viewMode = MutableStateFlow(ViewMode.LIST)
    val viewMode: StateFlow<ViewMode> = _viewMode

    private val _selectedMechanicForDetail = MutableStateFlow<Mechanic?>(null)
    val selectedMechanicForDetail: StateFlow<Mechanic?> = _selectedMechanicForDetail

    private val _selectedMechanicForReview = MutableStateFlow<Mechanic?>(null)
    val selectedMechanicForReview: StateFlow<Mechanic?> = _selectedMechanicForReview

    private val _isRegisterDialogOpen = MutableStateFlow(false)
    val isRegisterDialogOpen: StateFlow<Boolean> = _isRegisterDialogOpen

    private val _isCountrySelectorOpen = MutableStateFlow(false)
    val isCountrySelectorOpen: StateFlow<Boolean> = _isCountrySelectorOpen

    private val _isSettingsDialogOpen = MutableStateFlow(false)
    val isSettingsDialogOpen: StateFlow<Boolean> = _isSettingsDialogOpen

    private val _isAIDiagnosisOpen = MutableStateFlow(false)
    val isAIDiagnosisOpen: StateFlow<Boolean> = _isAIDiagnosisOpen

    private val _isMyVehiclesOpen = MutableStateFlow(false)
    val isMyVehiclesOpen: StateFlow<Boolean> = _isMyVehiclesOpen

    private val _isSubscriptionFlowOpen = MutableStateFlow(false)
    val isSubscriptionFlowOpen: StateFlow<Boolean> = _isSubscriptionFlowOpen

    private val _isRealTimeGpsActive = MutableStateFlow(false)
    val isRealTimeGpsActive: StateFlow<Boolean> = _isRealTimeGpsActive

    private val _currentGpsLocation = MutableStateFlow<Pair<Double, Double>?>(null)
    val currentGpsLocation: StateFlow<Pair<Double, Double>?> = _currentGpsLocation

    private val _highlightedFeature = MutableStateFlow<String?>(null)
    val highlightedFeature: StateFlow<String?> = _highlightedFeature

    /**
     * Timers are not cancelled; each one clears the value only if it still equals its own feature.
     * With "a" at 0 s and "b" at 2 s, the first timer sees "b" at 3 s and leaves it, and "b"
     * clears at 5 s. If "a" is triggered again at 2 s, it still clears at 3 s, because the older
     * timer matches it.
     */
    fun triggerHighlight(feature: String) {
        _highlightedFeature.value = feature
        viewModelScope.launch {
            delay(3000)
            if (_highlightedFeature.value == feature) {
                _highlightedFeature.value = null
            }
        }
    }

    private val _favoriteIds = MutableStateFlow<Set<String>>(emptySet())
    val favoriteIds: StateFlow<Set<String>> = _favoriteIds

    private val _sortOption = MutableStateFlow(SortOption.NEARBY)
    val sortOption: StateFlow<SortOption> = _sortOption

    // Custom function to match Mechanic with MainTab
    fun matchesMainTab(m: Mechanic, tab: MainTab): Boolean {
        // Type checks are exact and case-sensitive, while service and description checks ignore
        // case. A mechanic can match several tabs: type "taller" with a service "Cambio de Aceite"
        // appears under both TALLERES and LUBRICENTROS. TALLERES also takes a null type,
        // BENCINERAS matches by type only, and PERFIL and MIS_AUTOS match nothing, so the filtered
        // list is empty on those tabs.
        return when (tab) {
            MainTab.TALLERES -> m.type == "mechanic" || m.type == null || m.type == "taller"
            MainTab.VULCANIZACIONES -> m.type == "vulca" || m.type == "vulcanizacion" || 
                                       m.services.any { it.contains("Gomería", true) || it.contains("Neumático", true) || it.contains("Vulca", true) || it.contains("Parchado", true) }
            MainTab.GRUAS -> m.type == "grua" || m.type == "gruas" || 
                             m.services.any { it.contains("Grúa", true) || it.contains("Auxilio", true) || it.contains("Rescate", true) }
            MainTab.LUBRICENTROS -> m.type == "lubricentro" || 
                                    m.services.any { it.contains("Aceite", true) || it.contains("Lubricentro", true) || it.contains("Filtro", true) }
            MainTab.PRT -> m.type == "prt" || m.type == "revision_tecnica" || 
                           m.services.any { it.contains("Revisión Técnica", true) || it.contains("PRT", true) } || 
                           m.description.contains("revisión técnica", true)
            MainTab.CAR_WASH -> m.type == "car_wash" || m.type == "carwash" || 
                                m.services.any { it.contains("Lavado", true) || it.contains("Car Wash", true) || it.contains("Detailing", true) || it.contains("Lavamax", true) }
            MainTab.DESABOLLADURA -> m.type == "body_paint" || m.type == "desabolladura" || 
                                     m.services.any { it.contains("Chapa", true) || it.contains("Pintura", true) || it.contains("Desabolladura", true) }
            MainTab.REPUESTOS -> m.type == "parts" || m.type == "repuestos" || 
                                 m.services.any { it.contains("Repuesto", true) || it.contains("Parts", true) }
            MainTab.BENCINERAS -> m.type == "gas_station" || m.type == "bencinera"
            MainTab.PERFIL, MainTab.MIS_AUTOS -> false
        }
    }

    /**
     * This is the same flow as repository.mechanics, unfiltered.
     */
    val allMechanics: StateFlow<List<Mechanic>> = repository.mechanics

    /**
     * Kotlin runs property initializers and init blocks in text order, so this block must stay
     * below the flows it writes. The flows declared further down are not yet initialised while it
     * runs.
     */
    init {
        // Read UI Scale
        val savedScale = prefs.getString("ui_scale", "NORMAL")
        // The read defaults to "NORMAL". A stored name with no matching UiScale makes valueOf
        // throw, and the catch keeps NORMAL.
        if (savedScale != null) {
            try {
                _uiScale.value = UiScale.valueOf(savedScale)
            } catch (_: Exception) {}
        }

        // Theme Mode: only dark mode is supported
        _themeMode.value = ThemeMode.DARK

        // Load Favorites
        val savedFavs = prefs.getStringSet("favorite_ids", emptySet()) ?: emptySet()
        // The copy separates the live state from the set instance that SharedPreferences returned.
        _favoriteIds.value = savedFavs.toSet()

        // Load Profile Icon
        if (prefs.contains("user_profile_icon")) {
            // Because of the contains check, the icon stays null until one was saved, so the 0
            // default is never used.
            _userProfileIcon.value = prefs.getInt("user_profile_icon", 0)
        }
    }

    /**
     * The typed combine overloads stop at five flows, so mechanics and GPS are first paired and
     * then destructured as (list, gps). SharingStarted.Lazily starts collecting at the first
     * subscriber and never stops; until then the value is the empty list.
     */
    val filteredMechanics: StateFlow<List<Mechanic>> = combine(
        combine(repository.mechanics, _currentGpsLocation, ::Pair),
        _filterState,
        _currentTab,
        _favoriteIds,
        _sortOption
    ) { (list, gps), filter, tab, favs, sort ->
        val filtered = list.filter { m ->
            // Filter by Country
            val matchesCountry = filter.countryCode == "all" || m.countryCode == filter.countryCode

            // Filter by Tab
            val matchesTab = matchesMainTab(m, tab)

            // Filter by Favorites Only
            val matchesFav = !filter.isFavoritesOnly || favs.contains(m.id)

            // Filter by Open 24h
            val matches24h = !filter.is24hOnly || m.is24h

            // Filter by Home Service
            val matchesHome = !filter.isHomeServiceOnly || m.isHomeService

            // Filter by Specialty
            val matchesSpecialty = filter.specialty == "all" || m.specialties.contains(filter.specialty)

            // Each criterion passes when its filter is off or set to "all". With country "CL",
            // specialty "motos" and 24h on, a mechanic must match all three, plus the tab and,
            // when favorites-only is on, the favourites set.
            matchesCountry && matchesTab && matchesFav && matches24h && matchesHome && matchesSpecialty
        }

        // Sort list
        when (sort) {
            SortOption.NEARBY -> {
                if (gps != null) {
                    // Orders by squared planar distance in degrees, and skipping the square root
                    // keeps the same order. From (0,0), a mechanic at (1,1) scores 2 and one at
                    // (0,2) scores 4, so the first comes first. Without a GPS fix the filter order
                    // is kept.
                    filtered.sortedBy { m ->
                        val dLat = m.lat - gps.first
                        val dLng = m.lng - gps.second
                        dLat * dLat + dLng * dLng
                    }
                } else {
                    filtered
                }
            }
            SortOption.TOP_RATED -> {
                // sortedByDescending is stable, so equal ratings keep their filtered order.
                filtered.sortedByDescending { it.rating }
            }
            SortOption.VERIFIED_FIRST -> {
                // Verified mechanics come first, and within each group higher ratings come first.
                filtered.sortedWith(
                    compareByDescending<Mechanic> { it.isVerified }
                        .thenByDescending { it.rating }
                )
            }
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Only country and tab narrow this scope, so the counts do not shift when the specialty,
     * favourites, 24h or home-service filters change. A mechanic with several specialties is
     * counted under each, so the six specialty counts can add up to more than "all".
     */
    val specialtyCounts: StateFlow<Map<String, Int>> = combine(
        repository.mechanics,
        _filterState,
        _currentTab
    ) { list, filter, tab ->
        val scopedMechanics = list.filter { m ->
            (filter.countryCode == "all" || m.countryCode == filter.countryCode) &&
            matchesMainTab(m, tab)
        }
        mapOf(
            "all" to scopedMechanics.size,
            "autos" to scopedMechanics.count { it.specialties.contains("autos") },
            "motos" to scopedMechanics.count { it.specialties.contains("motos") },
            "camionetas" to scopedMechanics.count { it.specialties.contains("camionetas") },
            "buses" to scopedMechanics.count { it.specialties.contains("buses") },
            "camiones" to scopedMechanics.count { it.specialties.contains("camiones") },
            "maquinaria" to scopedMechanics.count { it.specialties.contains("maquinaria") }
        )
    }.stateIn(viewModelScope, SharingStarted.Lazily, emptyMap())

    // Actions
    fun setLanguage(lang: AppLanguage) {
        _appLanguage.value = lang
    }

    /**
     * Same effect as setLanguage.
     */
    fun setAppLanguage(lang: AppLanguage) {
        setLanguage(lang)
    }

    fun setMapTileType(tileType: MapTileType) {
        _mapTileType.value = tileType
    }

    /**
     * A code that is missing from InitialData.COUNTRIES, or whose entry is not available, is
     * replaced by "CL". Either way the stored code is written to prefs with apply, which writes in
     * the background.
     */
    fun setCountry(countryCode: String) {
        val country = InitialData.COUNTRIES[countryCode]
        if (country != null && country.isAvailable) {
            _filterState.value = _filterState.value.copy(countryCode = countryCode)
            prefs.edit().putString("selected_country", countryCode).apply()
        } else {
            _filterState.value = _filterState.value.copy(countryCode = "CL")
            prefs.edit().putString("selected_country", "CL").apply()
        }
    }

    fun setDistanceLimit(km: Int) {
        _filterState.value = _filterState.value.copy(distanceLimit = km)
    }

    fun toggleFavoritesOnly(enabled: Boolean) {
        _filterState.value = _filterState.value.copy(isFavoritesOnly = enabled)
    }

    /**
     * Works on a new mutable copy and then publishes it. A StateFlow only emits when the new value
     * differs by equals, so toggling "x" in {"a"} emits {"a","x"}, and a second toggle emits {"a"}
     * again. The same set is then persisted.
     */
    fun toggleFavorite(id: String) {
        val currentFavs = _favoriteIds.value.toMutableSet()
        if (currentFavs.contains(id)) {
            currentFavs.remove(id)
        } else {
            currentFavs.add(id)
        }
        _favoriteIds.value = currentFavs
        prefs.edit().putStringSet("favorite_ids", currentFavs).apply()
    }

    /**
     * Reads one snapshot; it does not update when favourites change later.
     */
    fun isFavorite(id: String): Boolean {
        return _favoriteIds.value.contains(id)
    }

    fun setSortOption(option: SortOption) {
        _sortOption.value = option
    }

    fun toggle24h(enabled: Boolean) {
        _filterState.value = _filterState.value.copy(is24hOnly = enabled)
    }

    fun toggleHomeService(enabled: Boolean) {
        _filterState.value = _filterState.value.copy(isHomeServiceOnly = enabled)
    }

    fun setSpecialty(specialty: String) {
        val current = _filterState.value.specialty
        // Selecting the active specialty again switches back to "all": with "motos" active,
        // setSpecialty("motos") gives "all", while setSpecialty("autos") gives "autos". Passing
        // "all" always stays "all".
        val newSpecialty = if (current == specialty && specialty != "all") "all" else specialty
        _filterState.value = _filterState.value.copy(specialty = newSpecialty)
    }

    fun resetFilters() {
        // Every filter field returns to its FilterState default except the country. Tab, sort and
        // favourites are held in other flows and are left unchanged.
        _filterState.value = FilterState(countryCode = _filterState.value.countryCode)
    }

    fun setViewMode(mode: ViewMode) {
        _viewMode.value = mode
    }

    fun setCurrentTab(tab: MainTab) {
        _currentTab.value = tab
    }

    fun setUserProfileIcon(iconIndex: Int) {
        _userProfileIcon.value = iconIndex
        prefs.edit().putInt("user_profile_icon", iconIndex).apply()
    }

    fun selectMechanicForDetail(mechanic: Mechanic?) {
        _selectedMechanicForDetail.value = mechanic
        // Each non-null selection records a view, including selecting the same mechanic again;
        // clearing with null records nothing.
        if (mechanic != null) {
            repository.trackView(mechanic.id)
        }
    }

    fun selectMechanicForReview(mechanic: Mechanic?) {
        _selectedMechanicForReview.value = mechanic
    }

    // Admin Dashboard
    private val _isAdminDashboardOpen = MutableStateFlow(false)
    val isAdminDashboardOpen: StateFlow<Boolean> = _isAdminDashboardOpen

    fun openAdminDashboard() {
        _isAdminDashboardOpen.value = true
    }

    fun closeAdminDashboard() {
        _isAdminDashboardOpen.value = false
    }

    // Admin Actions
    fun verifyWorkshop(mechanicId: String, isVerified: Boolean) {
        val status = if (isVerified) "VERIFIED" else "REJECTED"
        // The Boolean chooses the status string as well as the flag: true gives "VERIFIED" and
        // false gives "REJECTED".
        repository.updateVerificationStatus(mechanicId, isVerified, status)
        
        // Update the detail view state as well if it is the same workshop
        if (_selectedMechanicForDetail.value?.id == mechanicId) {
            // Re-reads whatever repository.mechanics holds once the update returns. If the id is
            // not found there, the detail becomes null.
            _selectedMechanicForDetail.value = repository.mechanics.value.find { it.id == mechanicId }
        }
    }

    fun requestWorkshopVerification(mechanicId: String, taxId: String, photos: List<String>) {
        // Both the detail copy and the dashboard copy are replaced by the fresh entry, which may
        // be null if the id is gone.
        repository.requestWorkshopVerification(mechanicId, taxId, photos)
        // Update detailed mechanic
        val updated = repository.mechanics.value.find { it.id == mechanicId }
        if (_selectedMechanicForDetail.value?.id == mechanicId) {
            _selectedMechanicForDetail.value = updated
        }
        if (_dashboardMechanic.value?.id == mechanicId) {
            _dashboardMechanic.value = updated
        }
    }

    fun deleteWorkshop(mechanicId: String) {
        repository.deleteMechanic(mechanicId)
        // Clears the detail only when it shows the deleted id, so another open detail stays.
        if (_selectedMechanicForDetail.value?.id == mechanicId) {
            _selectedMechanicForDetail.value = null
        }
    }

    // Workshop Dashboard
    private val _isWorkshopDashboardOpen = MutableStateFlow(false)
    val isWorkshopDashboardOpen: StateFlow<Boolean> = _isWorkshopDashboardOpen

    /**
     * Declared after the methods that use it, which is fine, because those methods only run after
     * construction.
     */
    private val _dashboardMechanic = MutableStateFlow<Mechanic?>(null)
    val dashboardMechanic: StateFlow<Mechanic?> = _dashboardMechanic

    /**
     * Picks the given mechanic, otherwise the first verified one, otherwise the first in the list.
     * With an empty list, the dashboard still opens with a null mechanic.
     */
    fun openWorkshopDashboard(mechanic: Mechanic? = null) {
        // Find first verified mechanic or specified mechanic as workshop owner
        val targetMechanic = mechanic 
            ?: allMechanics.value.firstOrNull { it.isVerified }
            ?: allMechanics.value.firstOrNull()
            
        _dashboardMechanic.value = targetMechanic
        _isWorkshopDashboardOpen.value = true
    }

    fun closeWorkshopDashboard() {
        _isWorkshopDashboardOpen.value = false
    }

    fun trackCompletedService(mechanicId: String) {
        repository.trackCompletedService(mechanicId)
    }

    fun submitReview(mechanicId: String, user: String, stars: Int, comment: String): Boolean {
        // A blank name becomes "Conductor verificado" and any other name is trimmed. The date is
        // the literal "Hoy", and stars are passed on without a range check here.
        val review = Review(
            user = if (user.isBlank()) "Conductor verificado" else user.trim(),
            stars = stars,
            date = "Hoy",
            comment = comment.trim()
        )
        val success = repository.addReview(mechanicId, review)
        // On failure the review target stays set, so the review dialog stays open and the user can
        // retry.
        if (success) {
            // Refresh selected mechanic for detail if active
            if (_selectedMechanicForDetail.value?.id == mechanicId) {
                _selectedMechanicForDetail.value = repository.mechanics.value.find { it.id == mechanicId }
            }
            _selectedMechanicForReview.value = null
        }
        return success
    }

    fun addReview(mechanicId: String, user: String, stars: Int, comment: String): Boolean {
        // Same behaviour and result as submitReview.
        return submitReview(mechanicId, user, stars, comment)
    }

    fun registerWorkshop(mechanic: Mechanic) {
        // Uses the instance returned by addMechanic rather than the argument. The country switch
        // comes first so the new entry falls within the list filter; an unavailable country code
        // lands on "CL" instead. The detail selection also records a view.
        val registered = repository.addMechanic(mechanic)
        // Switch filtering to this country
        setCountry(registered.countryCode)
        closeRegisterDialog()
        // Open detail dialog for details right after
        selectMechanicForDetail(registered)
    }

    fun isAddressRegistered(address: String): Boolean {
        // Trims, lowercases and collapses runs of whitespace on both sides before comparing, so "
        // Av.  Prat 10 " matches "av. prat 10". Other punctuation or spelling differences still
        // count as different addresses.
        val cleanAddress = address.trim().lowercase().replace(Regex("\\s+"), " ")
        return repository.mechanics.value.any { mechanic ->
            val cleanMechAddress = mechanic.address.trim().lowercase().replace(Regex("\\s+"), " ")
            cleanMechAddress == cleanAddress
        }
    }

    // Dialog Toggles
    fun openRegisterDialog() { _isRegisterDialogOpen.value = true }
    fun closeRegisterDialog() { _isRegisterDialogOpen.value = false }

    fun openCountrySelector() { _isCountrySelectorOpen.value = true }
    fun closeCountrySelector() { _isCountrySelectorOpen.value = false }

    fun openSettingsDialog() { _isSettingsDialogOpen.value = true }
    fun closeSettingsDialog() { _isSettingsDialogOpen.value = false }

    fun openAIDiagnosis() { _isAIDiagnosisOpen.value = true }
    fun closeAIDiagnosis() { _isAIDiagnosisOpen.value = false }

    fun openMyVehicles() {
        // The vehicles screen is shown by switching to the MIS_AUTOS tab.
        _currentTab.value = MainTab.MIS_AUTOS
        _isMyVehiclesOpen.value = false
    }
    fun closeMyVehicles() {
        // Returns to TALLERES only if MIS_AUTOS is still the tab, so a tab chosen in the meantime
        // is kept.
        _isMyVehiclesOpen.value = false
        if (_currentTab.value == MainTab.MIS_AUTOS) {
            _currentTab.value = MainTab.TALLERES
        }
    }

    fun openSubscriptionFlow() { _isSubscriptionFlowOpen.value = true }
    fun closeSubscriptionFlow() { _isSubscriptionFlowOpen.value = false }

    fun searchWorkshopsFromAI(specialty: String) {
        closeAIDiagnosis()
        // Labels must match exactly, including accents, and any other label goes to TALLERES.
        val targetTab = when(specialty) {
            "Mecánica General" -> MainTab.TALLERES
            "Carrocería" -> MainTab.DESABOLLADURA
            "Desabolladura" -> MainTab.DESABOLLADURA
            "Electricidad" -> MainTab.TALLERES
            "Transmisión" -> MainTab.TALLERES
            "Grúa" -> MainTab.GRUAS
            "Motor" -> MainTab.TALLERES
            "Auxilio" -> MainTab.GRUAS
            "Lubricentro" -> MainTab.LUBRICENTROS
            "Repuestos" -> MainTab.REPUESTOS
            "Neumáticos" -> MainTab.VULCANIZACIONES
            "Aceite" -> MainTab.LUBRICENTROS
            "Frenos" -> MainTab.TALLERES
            else -> MainTab.TALLERES
        }
        
        // Track recommendations for top 3
        val recommended = allMechanics.value.filter { it.services.contains(specialty) }.take(3)
        // Takes the first three mechanics in repository order whose services list holds the exact
        // label. This is stricter than the substring checks in matchesMainTab, so the recommended
        // entries may not all appear under the target tab.
        recommended.forEach { repository.trackRecommendation(it.id) }

        // Closing the AI dialog first, then setting the tab and the list view, leaves the user on
        // the matching list.
        setCurrentTab(targetTab)
        setViewMode(ViewMode.LIST)
    }

    fun setUiScale(scale: UiScale) {
        _uiScale.value = scale
        // Stores the enum name so that valueOf in init can read it back.
        prefs.edit().putString("ui_scale", scale.name).apply()
    }

    fun setThemeMode(mode: ThemeMode) {
        // The argument is ignored; DARK is set and stored whatever mode is passed.
        _themeMode.value = ThemeMode.DARK
        prefs.edit().putString("theme_mode", "DARK").apply()
    }

    // Helper for Localized countries
    fun getCountryDetails(countryCode: String): Country? {
        return repository.getCountryByCode(countryCode)
    }

    fun getActiveCountries(): List<Country> {
        return repository.getActiveCountries()
    }

    fun setRealTimeGpsLocation(lat: Double, lng: Double): Country? {
        // Storing the fix also re-sorts filteredMechanics when NEARBY is selected.
        _isRealTimeGpsActive.value = true
        _currentGpsLocation.value = Pair(lat, lng)
        
        // Find nearest active country
        var nearest: Country? = null
        var minDistance = Double.MAX_VALUE
        // Uses the same squared-degree distance to each active country's lat/lng. The strict
        // less-than keeps the earlier country on ties, and with no active countries the result is
        // null and the country filter is left unchanged.
        for (country in repository.getActiveCountries()) {
            val dLat = country.lat - lat
            val dLng = country.lng - lng
            val distSq = dLat * dLat + dLng * dLng
            if (distSq < minDistance) {
                minDistance = distSq
                nearest = country
            }
        }
        if (nearest != null) {
            // setCountry applies its own availability check and may still fall back to "CL".
            setCountry(nearest.code)
        }
        return nearest
    }

    fun disableRealTimeGps() {
        _isRealTimeGpsActive.value = false
        // Without a location, the NEARBY sort keeps the plain filtered order.
        _currentGpsLocation.value = null
    }

    fun getActiveCities(countryCode: String): List<String> {
        return repository.getActiveCities(countryCode)
    }
}
