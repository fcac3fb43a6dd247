/*
 * Hosts the whole app in one Compose tree. onCreate sets up notifications, asks for the
 * notification permission on Android 13 and later, and then sets the content under a dark Material
 * theme, with the app colours, UI scale, content colour and text style supplied through
 * composition locals. AppContent collects the view models' state flows, draws HomeScreen, and then
 * adds overlays. Some overlays open from view-model flags and others from state remembered inside
 * AppContent. Callbacks that leave the app build an Intent and go through startOutside, which
 * shows a toast instead of failing when no app can handle it.
 */
package com.galvelin.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import com.galvelin.app.model.DiagnosisHistoryRecord
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.screens.AIDiagnosisResultScreen
import com.galvelin.app.ui.screens.AIDiagnosisScreen
import com.galvelin.app.ui.screens.AddReviewDialog
import com.galvelin.app.ui.screens.AdminDashboardDialog
import com.galvelin.app.ui.screens.CalculatorMainTab
import com.galvelin.app.ui.screens.CountrySelectorDialog
import com.galvelin.app.ui.screens.FuelCalculatorDialog
import com.galvelin.app.ui.screens.HomeScreen
import com.galvelin.app.ui.screens.MapScreen
import com.galvelin.app.ui.screens.MapSplitView
import com.galvelin.app.ui.screens.MechanicDetailSheet
import com.galvelin.app.ui.screens.PlanInfo
import com.galvelin.app.ui.screens.QuickQuoteDialog
import com.galvelin.app.ui.screens.RegisterWorkshopDialog
import com.galvelin.app.ui.screens.SettingsDialog
import com.galvelin.app.ui.screens.SosEmergencyDialog
import com.galvelin.app.ui.screens.SubscriptionPlansScreen
import com.galvelin.app.ui.screens.TutorialAction
import com.galvelin.app.ui.screens.TutorialDialog
import com.galvelin.app.ui.screens.WorkshopDashboard
import com.galvelin.app.ui.screens.isAdminAccount
import com.galvelin.app.ui.screens.ownedWorkshops
import com.galvelin.app.ui.theme.DarkAppColors
import com.galvelin.app.ui.theme.DarkMaterialColors
import com.galvelin.app.ui.theme.LocalAppColors
import com.galvelin.app.ui.theme.LocalUiScale
import com.galvelin.app.util.NotificationHelper
import com.galvelin.app.viewmodel.AIDiagnosisViewModel
import com.galvelin.app.viewmodel.AuthViewModel
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.MainViewModel
import com.galvelin.app.viewmodel.SubscriptionViewModel
import com.galvelin.app.viewmodel.UserVehicleViewModel
import com.galvelin.app.viewmodel.ViewMode
import java.net.URLEncoder

/**
 * The app's only activity: startup notification setup, the five view models, the dark theme, the
 * home screen and every overlay that the view models' flags open. It also answers the callbacks
 * that leave the app (WhatsApp, dialer, navigation, share, location).
 */
class MainActivity : ComponentActivity() {
    /**
     * by viewModels() creates each view model lazily on first access, scoped to this activity, so
     * it outlives configuration changes. Touching one before onCreate would still work, but any
     * state read from it would be empty defaults.
     */
    private val mainViewModel: MainViewModel by viewModels()
    private val authViewModel: AuthViewModel by viewModels()
    /**
     * This is the only one of the five view models built through a custom factory, and the factory
     * receives this activity.
     */
    private val vehicleViewModel: UserVehicleViewModel by viewModels { UserVehicleViewModel.Factory(this) }
    private val subscriptionViewModel: SubscriptionViewModel by viewModels()
    private val aiViewModel: AIDiagnosisViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The channel is created before the welcome notification is posted. On Android 8 and later
        // a notification needs an existing channel, so these two calls must not be swapped.
        NotificationHelper.createNotificationChannel(this)
        NotificationHelper.subscribeToFirebaseTopics()
        NotificationHelper.showWelcomeNotificationIfFirstTime(this)
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Older versions
        // have no such permission to request, so the SDK check stops the call on them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }

        setContent {
            // The scale collected here only feeds LocalUiScale. AppContent collects the same flow
            // again so SettingsDialog can show the current choice.
            val uiScale by mainViewModel.uiScale.collectAsState()
            // Texts keep the default style they had before the MaterialTheme (which sets bodyLarge).
            val textStyle = LocalTextStyle.current
            MaterialTheme(colorScheme = DarkMaterialColors) {
                // LocalContentColor is set to the app's primary text colour. Text and icons that
                // take their colour from the content colour, without an explicit one, then use
                // that colour.
                CompositionLocalProvider(
                    LocalAppColors provides DarkAppColors, LocalUiScale provides uiScale.factor,
                    LocalContentColor provides DarkAppColors.textPrimary, LocalTextStyle provides textStyle
                ) {
                    AppContent()
                }
            }
        }
    }

    @Composable
    private fun AppContent() {
        // A short alias for mainViewModel. Many of the callbacks below are bound method references
        // on it.
        val vm = mainViewModel
        val currentTab by vm.currentTab.collectAsState()
        val userProfileIcon by vm.userProfileIcon.collectAsState()
        val filterState by vm.filterState.collectAsState()
        val viewMode by vm.viewMode.collectAsState()
        val specialtyCounts by vm.specialtyCounts.collectAsState()
        // mechanics is the filtered list that the list and map views show. allMechanics is the
        // unfiltered directory, used for pending counts, ownership, admin views and fresh copies
        // of opened entries.
        val mechanics by vm.filteredMechanics.collectAsState()
        val allMechanics by vm.allMechanics.collectAsState()
        val language by vm.appLanguage.collectAsState()
        val mapTileType by vm.mapTileType.collectAsState()
        val sortOption by vm.sortOption.collectAsState()
        val favoriteIds by vm.favoriteIds.collectAsState()
        val highlightedFeature by vm.highlightedFeature.collectAsState()
        val uiScale by vm.uiScale.collectAsState()
        val themeMode by vm.themeMode.collectAsState()
        val gpsLocation by vm.currentGpsLocation.collectAsState()
        val isRealTimeGpsActive by vm.isRealTimeGpsActive.collectAsState()
        val detailMechanic by vm.selectedMechanicForDetail.collectAsState()
        val isCountrySelectorOpen by vm.isCountrySelectorOpen.collectAsState()
        val isSettingsOpen by vm.isSettingsDialogOpen.collectAsState()
        val vehicles by vehicleViewModel.vehicles.collectAsState()
        val allVehicles by vehicleViewModel.allVehicles.collectAsState()
        val currentUser by authViewModel.currentUser.collectAsState()
        val authLoading by authViewModel.isLoading.collectAsState()
        val authError by authViewModel.error.collectAsState()
        val activePlan by subscriptionViewModel.activePlan.collectAsState()
        // The country is looked up again on every recomposition from the code stored in
        // filterState. Changing the country filter therefore updates every screen that receives
        // currentCountry.
        val currentCountry = vm.getCountryDetails(filterState.countryCode)
        // isWorkshopUser is true when the signed-in user owns at least one listed workshop, or
        // when the email equals one fixed account, compared ignoring case. With no user, the email
        // chain is null, so the comparison is false.
        val myWorkshops = ownedWorkshops(allMechanics, currentUser)
        val isWorkshopUser = myWorkshops.isNotEmpty() || currentUser?.email?.equals("admin@taller.example", ignoreCase = true) == true

        // These four overlays are held only in remember, not in a view model. They reset to closed
        // when the activity is recreated, while the view-model flags below keep their values.
        var quoteTarget by remember { mutableStateOf<Mechanic?>(null) }
        var showSos by remember { mutableStateOf(false) }
        var calculatorTab by remember { mutableStateOf<CalculatorMainTab?>(null) }
        var showTutorial by remember { mutableStateOf(false) }

        // pendingWorkshopsCount counts entries whose verificationStatus is exactly "PENDING", the
        // same test AdminDashboardDialog's list uses. The workshop sign-in and password-reset
        // adapters turn a null message into an empty string before calling back. Account deletion
        // shows a toast with a fixed text on success and the returned message on failure.
        HomeScreen(
            currentTab = currentTab,
            userProfileIcon = userProfileIcon,
            filterState = filterState,
            viewMode = viewMode,
            currentCountry = currentCountry,
            specialtyCounts = specialtyCounts,
            mechanics = mechanics,
            currentLanguage = language,
            mapTileType = mapTileType,
            onMapTileTypeChange = vm::setMapTileType,
            onCountrySelectorClick = vm::openCountrySelector,
            onTabSelected = vm::setCurrentTab,
            onToggle24h = vm::toggle24h,
            onToggleHomeService = vm::toggleHomeService,
            onSpecialtySelected = vm::setSpecialty,
            onViewModeChanged = vm::setViewMode,
            onSettingsClick = vm::openSettingsDialog,
            onRegisterWorkshopClick = vm::openRegisterDialog,
            onWorkshopDashboardClick = { vm.openWorkshopDashboard(it) },
            onAdminDashboardClick = vm::openAdminDashboard,
            pendingWorkshopsCount = allMechanics.count { it.verificationStatus == "PENDING" },
            allMechanicsList = allMechanics,
            userVehiclesList = allVehicles,
            vehicleViewModel = vehicleViewModel,
            onVerifyWorkshop = vm::verifyWorkshop,
            onDeleteWorkshop = vm::deleteWorkshop,
            onVerifyVehicle = vehicleViewModel::verifyVehicle,
            onDeleteVehicle = vehicleViewModel::deleteVehicle,
            onWhatsAppClick = { openWhatsApp(it.whatsapp) },
            onCallClick = { dial(it.phone) },
            onDetailClick = { vm.selectMechanicForDetail(it) },
            onQuoteClick = { quoteTarget = it },
            onSosClick = { showSos = true },
            onAIDiagnosisClick = vm::openAIDiagnosis,
            onTutorialClick = { showTutorial = true },
            onMyVehiclesClick = vm::openMyVehicles,
            onUserIconSelected = vm::setUserProfileIcon,
            currentUser = currentUser,
            authLoading = authLoading,
            authError = authError,
            onGoogleSignIn = authViewModel::signInWithGoogle,
            onClearError = authViewModel::clearError,
            onSignOutClick = authViewModel::signOut,
            onDeleteAccountClick = {
                authViewModel.deleteAccount { ok, message ->
                    Toast.makeText(this, if (ok) "Cuenta eliminada" else message, Toast.LENGTH_SHORT).show()
                }
            },
            sortOption = sortOption,
            onSortOptionChange = vm::setSortOption,
            favoriteIds = favoriteIds,
            onToggleFavorite = vm::toggleFavorite,
            onToggleFavoritesOnly = vm::toggleFavoritesOnly,
            highlightedFeature = highlightedFeature,
            onFuelCalculatorClick = { calculatorTab = CalculatorMainTab.FUEL },
            onTagCalculatorClick = { calculatorTab = CalculatorMainTab.TAG },
            activePlan = activePlan,
            onViewSubscriptionPlans = vm::openSubscriptionFlow,
            onWorkshopSignIn = { email, password, callback ->
                authViewModel.signInWithWorkshop(email, password) { ok, message -> callback(ok, message ?: "") }
            },
            onResetPassword = { email, callback ->
                authViewModel.sendPasswordReset(email) { ok, message -> callback(ok, message ?: "") }
            }
        )

        // Map
        if (viewMode == ViewMode.MAP) {
            // Shown only in MAP mode. Closing it switches the view mode to LIST, which removes
            // this branch on the next recomposition.
            MapScreen(
                mechanics = mechanics,
                currentCountry = currentCountry,
                currentLanguage = language,
                mapTileType = mapTileType,
                onMapTileTypeChange = vm::setMapTileType,
                onWhatsAppClick = { openWhatsApp(it.whatsapp) },
                onCallClick = { dial(it.phone) },
                onDetailClick = { vm.selectMechanicForDetail(it) },
                onSosClick = { showSos = true },
                onCloseMap = { vm.setViewMode(ViewMode.LIST) },
                is24hFiltered = filterState.is24hOnly
            )
        }
        if (viewMode == ViewMode.SPLIT) {
            // Split mode gets only the filtered mechanics and language, and closing it also
            // returns to LIST.
            MapSplitView(
                mechanics = mechanics,
                currentLanguage = language,
                onCloseMap = { vm.setViewMode(ViewMode.LIST) }
            )
        }

        if (isCountrySelectorOpen) {
            // getActiveCountries() is called on every recomposition while the selector is open,
            // not cached here.
            CountrySelectorDialog(
                countries = vm.getActiveCountries(),
                selectedCountryCode = filterState.countryCode,
                currentLanguage = language,
                onCountrySelected = vm::setCountry,
                onDismiss = vm::closeCountrySelector
            )
        }

        if (isSettingsOpen) {
            // Choosing a language updates both MainViewModel and AIDiagnosisViewModel. The AI
            // block below also re-syncs the AI model through its LaunchedEffect whenever it is
            // open. The real-time GPS button calls fetchRealTimeLocation in this activity.
            // myWorkshop is the first owned workshop, or null when the user owns none.
            SettingsDialog(
                currentLanguage = language,
                currentUiScale = uiScale,
                currentThemeMode = themeMode,
                currentCountry = currentCountry,
                selectedCountryCode = filterState.countryCode,
                isRealTimeGpsActive = isRealTimeGpsActive,
                onLanguageSelected = {
                    vm.setLanguage(it)
                    aiViewModel.setLanguage(it)
                },
                onUiScaleSelected = vm::setUiScale,
                onThemeModeSelected = vm::setThemeMode,
                onChangeCountryClick = vm::openCountrySelector,
                onRealTimeGpsFetch = ::fetchRealTimeLocation,
                onDisableRealTimeGps = vm::disableRealTimeGps,
                onResetFilters = vm::resetFilters,
                onRegisterWorkshopClick = vm::openRegisterDialog,
                onSubscriptionClick = vm::openSubscriptionFlow,
                onDismiss = vm::closeSettingsDialog,
                isWorkshopUser = isWorkshopUser,
                myWorkshop = myWorkshops.firstOrNull(),
                onWorkshopDashboardClick = { vm.openWorkshopDashboard(it) },
                // Admin entry in settings
                isAdmin = isAdminAccount(currentUser?.email),
                onAdminDashboardClick = vm::openAdminDashboard,
                currentUser = currentUser,
                onLogoutClick = authViewModel::signOut
            )
        }

        // The sheet stays open while a mechanic is selected, and dismissing it clears the
        // selection to null. isFavorite is checked against the selected mechanic's id, which is
        // the same id the refreshed copy is looked up by. The GPS navigation and Google Maps
        // buttons both call openGoogleMaps.
        detailMechanic?.let { mechanic ->
            MechanicDetailSheet(
                // The listed entry, so a new review's rating and count show in the open sheet.
                mechanic = allMechanics.firstOrNull { it.id == mechanic.id } ?: mechanic,
                currentLanguage = language,
                currentUserEmail = currentUser?.email,
                userLocation = gpsLocation,
                onDismiss = { vm.selectMechanicForDetail(null) },
                onWhatsAppClick = { openWhatsApp(it.whatsapp) },
                onCallClick = { dial(it.phone) },
                onNavigateGpsClick = ::openGoogleMaps,
                onWazeClick = ::openWaze,
                onGoogleMapsClick = ::openGoogleMaps,
                onShareClick = ::shareMechanic,
                onOpenReviewDialog = { vm.selectMechanicForReview(it) },
                onQuoteClick = { quoteTarget = it },
                isFavorite = mechanic.id in favoriteIds,
                onToggleFavorite = vm::toggleFavorite
            )
        }

        // Review dialog
        val reviewMechanic by vm.selectedMechanicForReview.collectAsState()
        // Open while a review target is selected, and dismissing it clears that target. The four
        // fields go straight through to submitReview.
        reviewMechanic?.let { mechanic ->
            AddReviewDialog(
                mechanic = mechanic,
                currentLanguage = language,
                onSubmitReview = { id, name, stars, comment -> vm.submitReview(id, name, stars, comment) },
                onDismiss = { vm.selectMechanicForReview(null) }
            )
        }

        // Sending opens WhatsApp with the message for this dialog's mechanic, then clears
        // quoteTarget, which removes the dialog.
        quoteTarget?.let { mechanic ->
            QuickQuoteDialog(
                mechanic = mechanic,
                vehicles = vehicles,
                onDismiss = { quoteTarget = null },
                onSendQuote = { message ->
                    openWhatsApp(mechanic.whatsapp, message)
                    quoteTarget = null
                }
            )
        }

        if (showSos) {
            // primaryVehicle is the first vehicle in the list, or null when the user has none. The
            // 24-hour button switches the 24-hour filter on rather than toggling it.
            SosEmergencyDialog(
                userLocation = gpsLocation,
                primaryVehicle = vehicles.firstOrNull(),
                onDismiss = { showSos = false },
                onCall = ::dial,
                onView24hWorkshops = { vm.toggle24h(true) }
            )
        }

        // calculatorTab both opens the dialog and picks its first tab (FUEL or TAG). Setting it to
        // null closes the dialog.
        calculatorTab?.let { tab ->
            FuelCalculatorDialog(initialTab = tab, currentLanguage = language, onDismiss = { calculatorTab = null })
        }

        // AI diagnosis
        val isAIDiagnosisOpen by vm.isAIDiagnosisOpen.collectAsState()
        // Everything remembered inside this branch leaves the composition when the flag turns
        // false. Reopening the diagnosis therefore starts with the result hidden and not marked
        // saved.
        if (isAIDiagnosisOpen) {
            // showAIResult lets the result screen cover the input screen. aiResultSaved stops the
            // same result from being shown as saveable again after it has been saved.
            var showAIResult by remember { mutableStateOf(false) }
            var aiResultSaved by remember { mutableStateOf(false) }
            val aiResult by aiViewModel.diagnosisResult.collectAsState()
            val aiVehicleId by aiViewModel.selectedUserVehicleId.collectAsState()
            // Runs once each time the branch enters the composition and again whenever the
            // language changes, keeping the AI model's language in step with the app's.
            LaunchedEffect(language) { aiViewModel.setLanguage(language) }
            AIDiagnosisScreen(
                viewModel = aiViewModel,
                userVehicles = vehicles,
                onBack = vm::closeAIDiagnosis,
                onShowResults = { showAIResult = true; aiResultSaved = false }
            )
            // Copying to a local val lets the null check smart-cast. A delegated property like
            // aiResult cannot be smart-cast.
            val result = aiResult
            // The result screen needs both a request to show it and a result that exists. Without
            // a result, the flag alone shows nothing.
            if (showAIResult && result != null) {
                // Going back or searching for places resets the AI model, so a later diagnosis
                // starts from an empty result. onFindPlaces also hides the result before handing
                // the specialty to the main search. Saving needs a selected vehicle, which is why
                // canSave checks aiVehicleId.
                AIDiagnosisResultScreen(
                    result = result,
                    currentLanguage = language,
                    canSave = aiVehicleId != null,
                    isSaved = aiResultSaved,
                    onBack = { showAIResult = false; aiViewModel.reset() },
                    onFindPlaces = { specialty ->
                        showAIResult = false
                        aiViewModel.reset()
                        vm.searchWorkshopsFromAI(specialty)
                    },
                    onSave = {
                        aiVehicleId?.let { vehicleId ->
                            vehicleViewModel.addDiagnosisRecord(
                                DiagnosisHistoryRecord(
                                    vehicleId = vehicleId,
                                    dateMillis = System.currentTimeMillis(),
                                    symptoms = aiViewModel.description.value,
                                    recommendedSpecialty = result.recommendedSpecialty,
                                    urgencyLevel = result.urgencyLevel,
                                    topCause = result.possibleCauses.firstOrNull()?.cause
                                )
                            )
                            // Set only when a vehicle id existed and a record was added.
                            // onShowResults sets it back to false for the next result. The saved
                            // record takes the current time, the typed description and the first
                            // possible cause, or null when there are none.
                            aiResultSaved = true
                        }
                    }
                )
            }
        }

        // Tutorial
        if (showTutorial) {
            TutorialDialog(
                currentLanguage = language,
                onDismiss = { showTutorial = false },
                onActionClick = { action ->
                    when (action) {
                        // Each tutorial action first moves to its tab or flow, then the shared
                        // lines below highlight the feature and close the tutorial.
                        TutorialAction.TALLERES -> vm.setCurrentTab(MainTab.TALLERES)
                        // PINTURA is the only tab action whose tab name differs from the action
                        // name: it opens the DESABOLLADURA tab.
                        TutorialAction.PINTURA -> vm.setCurrentTab(MainTab.DESABOLLADURA)
                        TutorialAction.REPUESTOS -> vm.setCurrentTab(MainTab.REPUESTOS)
                        TutorialAction.BENCINERAS -> vm.setCurrentTab(MainTab.BENCINERAS)
                        TutorialAction.PERFIL -> vm.setCurrentTab(MainTab.PERFIL)
                        // SUBSCRIPTIONS is the only action that opens a flow instead of switching
                        // tabs.
                        TutorialAction.SUBSCRIPTIONS -> vm.openSubscriptionFlow()
                    }
                    // AppHeader's feature keys are the TutorialAction names.
                    vm.triggerHighlight(action.name)
                    showTutorial = false
                }
            )
        }

        // Register workshop
        val isRegisterDialogOpen by vm.isRegisterDialogOpen.collectAsState()
        if (isRegisterDialogOpen) {
            // activeCities and isAddressRegistered are passed as function references, so the
            // dialog asks the view model on demand instead of getting fixed lists.
            RegisterWorkshopDialog(
                currentLanguage = language,
                currentCountry = currentCountry,
                countries = vm.getActiveCountries(),
                activeCities = vm::getActiveCities,
                allMechanicsList = allMechanics,
                currentUserEmail = currentUser?.email,
                currentUserId = currentUser?.uid,
                userLocation = gpsLocation,
                userProfileIcon = userProfileIcon,
                onRegister = vm::registerWorkshop,
                isAddressRegistered = vm::isAddressRegistered,
                onDismiss = vm::closeRegisterDialog
            )
        }

        // Workshop dashboard and subscription plans
        // The active plan is the one the signed-in account's workshop has stored: an "active" or
        // "trial" subscription whose tier names a plan; anything else leaves no active plan.
        val storedSubscription = myWorkshops.firstOrNull()?.subscription
        // Keyed on the stored subscription value, so the effect runs again only when that value
        // changes by equality. Only the first owned workshop counts. With no workshop the key is
        // null and the active plan is set to null. For example, status "active" with a tier that
        // PlanInfo.byTierId does not know also gives null.
        LaunchedEffect(storedSubscription) {
            subscriptionViewModel.setActivePlanFromDatabase(
                storedSubscription
                    ?.takeIf { it.status == "active" || it.status == "trial" }
                    ?.let { PlanInfo.byTierId(it.tier)?.plan }
            )
        }
        val isWorkshopDashboardOpen by vm.isWorkshopDashboardOpen.collectAsState()
        val dashboardMechanic by vm.dashboardMechanic.collectAsState()
        // The dashboard may receive null when no mechanic was opened. An opened mechanic that is
        // no longer in the directory falls back to the copy it was opened with.
        if (isWorkshopDashboardOpen) {
            // The latest copy from the directory, so the counters follow Firestore.
            val shown = dashboardMechanic?.let { opened -> allMechanics.find { it.id == opened.id } ?: opened }
            WorkshopDashboard(
                mechanic = shown,
                currentLanguage = language,
                onDismiss = vm::closeWorkshopDashboard,
                onRequestVerification = vm::requestWorkshopVerification,
                onTrackCompletedService = vm::trackCompletedService
            )
        }
        val isSubscriptionFlowOpen by vm.isSubscriptionFlowOpen.collectAsState()
        if (isSubscriptionFlowOpen) {
            // Both exits close the payment sheet before closing the flow. The register exit then
            // opens the register dialog, so the user moves straight from plans to registration.
            SubscriptionPlansScreen(
                viewModel = subscriptionViewModel,
                isWorkshopUser = isWorkshopUser,
                currentLanguage = language,
                onDismiss = {
                    subscriptionViewModel.closePaymentSheet()
                    vm.closeSubscriptionFlow()
                },
                onRegisterWorkshop = {
                    subscriptionViewModel.closePaymentSheet()
                    vm.closeSubscriptionFlow()
                    vm.openRegisterDialog()
                }
            )
        }

        // Admin dashboard
        val isAdminDashboardOpen by vm.isAdminDashboardOpen.collectAsState()
        if (isAdminDashboardOpen) {
            // With no signed-in user, adminEmail is an empty string instead of null.
            AdminDashboardDialog(
                mechanics = allMechanics,
                pendingWorkshops = allMechanics.filter { it.verificationStatus == "PENDING" },
                adminEmail = currentUser?.email.orEmpty(),
                onVerifyWorkshop = vm::verifyWorkshop,
                onDeleteWorkshop = vm::deleteWorkshop,
                onDismiss = vm::closeAdminDashboard
            )
        }
    }

    /** WhatsApp chat with the number (digits only), with an optional pre-filled message. */
    private fun openWhatsApp(number: String, message: String? = null) {
        // Every non-digit, including a leading '+', is removed, because the link's phone parameter
        // takes digits only. For example, "+1 (555) 010-0199" becomes "15550100199".
        val phone = number.filter { it.isDigit() }
        // URLEncoder uses form encoding, so "two words" becomes "two+words". A null message adds
        // no text parameter, while an empty one adds an empty "&text=".
        val text = message?.let { "&text=" + URLEncoder.encode(it, "UTF-8") } ?: ""
        startOutside(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$phone$text")))
    }

    /**
     * Unlike openWhatsApp, this keeps '+', so "+1 (555) 010" becomes "+1555010". ACTION_DIAL only
     * fills in the dialer and does not place the call.
     */
    private fun dial(number: String) =
        startOutside(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.filter { it.isDigit() || it == '+' })))

    /**
     * Passes the mechanic's coordinates with navigate=yes, asking Waze to start routing to them.
     */
    private fun openWaze(mechanic: Mechanic) =
        startOutside(Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul?ll=${mechanic.lat},${mechanic.lng}&navigate=yes")))

    /**
     * Uses the google.navigation scheme. When no installed app handles it, startOutside shows a
     * toast instead.
     */
    private fun openGoogleMaps(mechanic: Mechanic) =
        startOutside(Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=${mechanic.lat},${mechanic.lng}")))

    /**
     * The shared text holds the name, then address and city, then a phone line only when hasPhone
     * is true, and ends with a maps link that has no trailing newline.
     */
    private fun shareMechanic(mechanic: Mechanic) {
        val text = buildString {
            appendLine(mechanic.name)
            appendLine("${mechanic.address}, ${mechanic.city}")
            if (mechanic.hasPhone) appendLine("Tel: ${mechanic.phone}")
            append("https://maps.google.com/?q=${mechanic.lat},${mechanic.lng}")
        }
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // The chooser is titled with the mechanic's name, and the text/plain type decides which
        // apps it offers.
        startOutside(Intent.createChooser(send, mechanic.name))
    }

    /**
     * Every external launch goes through here. An ActivityNotFoundException or any other exception
     * from startActivity becomes a short toast instead of crashing the activity.
     */
    private fun startOutside(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "No se encontró una app para abrir esto", Toast.LENGTH_SHORT).show()
        }
    }

    /** The last known fix of the GPS or network provider; SettingsDialog has asked for the permission. */
    @SuppressLint("MissingPermission")
    private fun fetchRealTimeLocation() {
        val manager = getSystemService(LocationManager::class.java)!!
        // Either fine or coarse location is enough. Without both, no provider is queried and
        // location stays null.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        // GPS is tried first, then network, and the first non-null last-known fix wins. No fresh
        // fix is requested, so the result can be null even when permission is granted.
        val location: Location? = if (!granted) null else listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
        // A fix updates the view model's real-time location. Otherwise a toast reports that no
        // location is available, and the previous value is left unchanged.
        if (location != null) {
            mainViewModel.setRealTimeGpsLocation(location.latitude, location.longitude)
        } else {
            Toast.makeText(this, "Ubicación no disponible", Toast.LENGTH_SHORT).show()
        }
    }
}
