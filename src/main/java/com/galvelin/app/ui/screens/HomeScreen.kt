/*
 * Builds the app's main home screen in Jetpack Compose: a modal navigation drawer wraps a Scaffold
 * whose top bar, bottom bar, floating buttons and body come from other home builders, with two
 * dialogs layered on top. HomeScreen owns little state of its own: three remembered flags, the
 * drawer state and a coroutine scope. It hands these down so the drawer, bars and body all act on
 * the same objects. Everything else arrives as parameters and leaves as callbacks. The
 * ownedWorkshops helper decides which mechanics belong to the signed-in account, and that list
 * drives the workshop-user check, the bottom bar and the locked-metrics dialog.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.auth.FirebaseUser
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.SubscriptionPlan
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.BgDark
import com.galvelin.app.ui.theme.PrimaryYellow
import com.galvelin.app.ui.theme.TextBlack
import com.galvelin.app.ui.theme.TextWhite
import com.galvelin.app.viewmodel.FilterState
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.MapTileType
import com.galvelin.app.viewmodel.SortOption
import com.galvelin.app.viewmodel.UserVehicleViewModel
import com.galvelin.app.viewmodel.ViewMode

/**
 * Keeps almost no data itself: lists, filters, auth status and the subscription plan come in as
 * parameters, and every user action leaves through a callback, so the caller owns the real state.
 * Optional callbacks default to no-ops. The nullable onWorkshopSignIn, onResetPassword and
 * onQuoteClick are swapped for empty lambdas before they reach the body, so the body never has to
 * null-check them.
 */
@Composable
fun HomeScreen(
    currentTab: MainTab,
    userProfileIcon: Int?,
    filterState: FilterState,
    viewMode: ViewMode,
    currentCountry: Country?,
    specialtyCounts: Map<String, Int>,
    mechanics: List<Mechanic>,
    currentLanguage: AppLanguage,
    mapTileType: MapTileType,
    onMapTileTypeChange: (MapTileType) -> Unit,
    onCountrySelectorClick: () -> Unit,
    onTabSelected: (MainTab) -> Unit,
    onToggle24h: (Boolean) -> Unit,
    onToggleHomeService: (Boolean) -> Unit,
    onSpecialtySelected: (String) -> Unit,
    onViewModeChanged: (ViewMode) -> Unit,
    onSettingsClick: () -> Unit,
    onRegisterWorkshopClick: () -> Unit,
    onWorkshopDashboardClick: (Mechanic?) -> Unit = {},
    onAdminDashboardClick: () -> Unit = {},
    pendingWorkshopsCount: Int = 0,
    allMechanicsList: List<Mechanic> = emptyList(),
    userVehiclesList: List<UserVehicle> = emptyList(),
    vehicleViewModel: UserVehicleViewModel? = null,
    onVerifyWorkshop: (String, Boolean) -> Unit = { _, _ -> },
    onDeleteWorkshop: (String) -> Unit = {},
    onVerifyVehicle: (String, Boolean) -> Unit = { _, _ -> },
    onDeleteVehicle: (String) -> Unit = {},
    onWhatsAppClick: (Mechanic) -> Unit,
    onCallClick: (Mechanic) -> Unit,
    onDetailClick: (Mechanic) -> Unit,
    onQuoteClick: ((Mechanic) -> Unit)? = null,
    onSosClick: () -> Unit,
    onAIDiagnosisClick: () -> Unit,
    onTutorialClick: () -> Unit,
    onMyVehiclesClick: () -> Unit,
    onUserIconSelected: (Int) -> Unit,
    currentUser: FirebaseUser?,
    authLoading: Boolean,
    authError: String?,
    onGoogleSignIn: (Context) -> Unit,
    onClearError: () -> Unit,
    onSignOutClick: () -> Unit,
    onDeleteAccountClick: () -> Unit = {},
    sortOption: SortOption = SortOption.NEARBY,
    onSortOptionChange: (SortOption) -> Unit = {},
    favoriteIds: Set<String> = emptySet(),
    onToggleFavorite: (String) -> Unit = {},
    onToggleFavoritesOnly: (Boolean) -> Unit = {},
    highlightedFeature: String?,
    onFuelCalculatorClick: () -> Unit = {},
    onTagCalculatorClick: () -> Unit = {},
    activePlan: SubscriptionPlan? = null,
    onViewSubscriptionPlans: () -> Unit = {},
    onWorkshopSignIn: ((String, String, (Boolean, String) -> Unit) -> Unit)? = null,
    onResetPassword: ((String, (Boolean, String) -> Unit) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Localized string set for currentLanguage, looked up on each recomposition and passed down as
    // s or strings so the bars, floating buttons and body share one language.
    val s = AppStrings.get(currentLanguage)
    // Each flag is created with remember and mutableStateOf, so it survives recomposition but
    // starts again as false when HomeScreen leaves the composition. Because remember is not
    // rememberSaveable, nothing restores these flags after the activity is recreated.
    val promoBannerDismissedState = remember { mutableStateOf(false) }
    // The delegated var reads and writes the same MutableState object that is handed to child
    // builders, so when a child sets that holder this screen recomposes and shows the matching
    // dialog or hides the banner.
    var promoBannerDismissed by promoBannerDismissedState
    val isFeedbackOpenState = remember { mutableStateOf(false) }
    var isFeedbackOpen by isFeedbackOpenState
    val showLockedMetricsDialogState = remember { mutableStateOf(false) }
    var showLockedMetricsDialog by showLockedMetricsDialogState

    // Recomputed only when the full mechanic list or the signed-in user changes, instead of
    // filtering the whole list on every recomposition.
    val myWorkshops = remember(allMechanicsList, currentUser) { ownedWorkshops(allMechanicsList, currentUser) }

    // True when the account owns at least one workshop, or when its e-mail equals one fixed
    // address ignoring case. A null user or null e-mail gives false through the == true
    // comparison.
    val isWorkshopUser = myWorkshops.isNotEmpty() || currentUser?.email?.equals("admin@taller.example", ignoreCase = true) == true
    // Only the MONTHLY plan counts as paid here; a null activePlan or any other plan gives false,
    // and the bottom bar receives that value.
    val isMonthlyPaid = activePlan == SubscriptionPlan.MONTHLY
    // Counts down from 50 by the number of known mechanics and never goes below zero: 47 mechanics
    // leave 3 slots, while 50 or 60 mechanics leave 0.
    val remainingPromoSlots = (50 - allMechanicsList.size).coerceAtLeast(0)
    // The banner shows only for non-workshop users, only while slots remain, and only until it is
    // dismissed. With 60 mechanics it stays hidden even if it was never dismissed.
    val showPromoBanner = !promoBannerDismissed && remainingPromoSlots > 0 && !isWorkshopUser

    // The drawer starts closed. drawerState and scope are shared with the drawer sheet, header,
    // bottom bar and body, so any of them can launch open or close animations on the same drawer.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()

    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = true,
        drawerContent = {
            ModalDrawerSheet(
                modifier = Modifier.width(310.dp),
                drawerContainerColor = BgDark, // Fondo oscuro
                drawerContentColor = TextWhite // Texto claro
            ) {
                // HomeDrawerSheet is built with the current values and then invoked inside the
                // sheet's scope. It receives the feedback holder itself rather than its Boolean,
                // so it can open the feedback dialog rendered further down.
                with(HomeDrawerSheet(
                    currentTab = currentTab,
                    currentLanguage = currentLanguage,
                    onTabSelected = onTabSelected,
                    coroutineScope = scope,
                    drawerState = drawerState,
                    onMyVehiclesClick = onMyVehiclesClick,
                    onRegisterWorkshopClick = onRegisterWorkshopClick,
                    isFeedbackOpen = isFeedbackOpenState
                )) { invoke() }
            }
        }
    ) {
        // The header, body and bar builders are called to produce content. HomeScreenContent's
        // result is invoked with paddingValues, so the body is laid out inside the space left by
        // the top and bottom bars.
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = {
                HomeHeaderContent(
                    currentLanguage = currentLanguage,
                    currentCountry = currentCountry,
                    coroutineScope = scope,
                    drawerState = drawerState,
                    onCountrySelectorClick = onCountrySelectorClick,
                    onRegisterWorkshopClick = onRegisterWorkshopClick,
                    onMyVehiclesClick = onMyVehiclesClick,
                    onTabSelected = onTabSelected,
                    onSettingsClick = onSettingsClick,
                    highlightedFeature = highlightedFeature,
                    onTutorialClick = onTutorialClick
                )()
            },
            bottomBar = {
                HomeNavigationBarContent(
                    currentTab = currentTab,
                    onTabSelected = onTabSelected,
                    coroutineScope = scope,
                    drawerState = drawerState,
                    isWorkshopUser = isWorkshopUser,
                    isMonthlyPaid = isMonthlyPaid,
                    onWorkshopDashboardClick = onWorkshopDashboardClick,
                    myWorkshops = myWorkshops,
                    s = s,
                    showLockedMetricsDialog = showLockedMetricsDialogState
                )
            },
            floatingActionButton = {
                HomeScreenFabRow(
                    viewMode = viewMode,
                    currentTab = currentTab,
                    onAIDiagnosisClick = onAIDiagnosisClick,
                    filterState = filterState,
                    currentLanguage = currentLanguage,
                    onSosClick = onSosClick,
                    strings = s
                )
            },
            containerColor = AppTheme.colors.background
        ) { paddingValues ->
            HomeScreenContent(
                currentTab = currentTab,
                currentLanguage = currentLanguage,
                onRegisterWorkshopClick = onRegisterWorkshopClick,
                onWorkshopDashboardClick = onWorkshopDashboardClick,
                onAdminDashboardClick = onAdminDashboardClick,
                pendingWorkshopsCount = pendingWorkshopsCount,
                allMechanicsList = allMechanicsList,
                userVehiclesList = userVehiclesList,
                onVerifyWorkshop = onVerifyWorkshop,
                onDeleteWorkshop = onDeleteWorkshop,
                onVerifyVehicle = onVerifyVehicle,
                onDeleteVehicle = onDeleteVehicle,
                currentUser = currentUser,
                authLoading = authLoading,
                authError = authError,
                onGoogleSignIn = onGoogleSignIn,
                onClearError = onClearError,
                onSignOutClick = onSignOutClick,
                onDeleteAccountClick = onDeleteAccountClick,
                onWorkshopSignIn = onWorkshopSignIn ?: { _, _, _ -> },
                onResetPassword = onResetPassword ?: { _, _ -> },
                vehicleViewModel = vehicleViewModel,
                showPromoBanner = showPromoBanner,
                remainingPromoSlots = remainingPromoSlots,
                s = s,
                onTabSelected = onTabSelected,
                coroutineScope = scope,
                drawerState = drawerState,
                onTagCalculatorClick = onTagCalculatorClick,
                onFuelCalculatorClick = onFuelCalculatorClick,
                filterState = filterState,
                specialtyCounts = specialtyCounts,
                onSpecialtySelected = onSpecialtySelected,
                onToggleFavoritesOnly = onToggleFavoritesOnly,
                sortOption = sortOption,
                onSortOptionChange = onSortOptionChange,
                mechanics = mechanics,
                viewMode = viewMode,
                onViewModeChanged = onViewModeChanged,
                isWorkshopUser = isWorkshopUser,
                myWorkshops = myWorkshops,
                onWhatsAppClick = onWhatsAppClick,
                onCallClick = onCallClick,
                onDetailClick = onDetailClick,
                onQuoteClick = onQuoteClick ?: {},
                favoriteIds = favoriteIds,
                onToggleFavorite = onToggleFavorite,
                isFeedbackOpen = isFeedbackOpenState,
                promoBannerDismissed = promoBannerDismissedState,
                onToggle24h = onToggle24h,
                onToggleHomeService = onToggleHomeService,
                userProfileIcon = userProfileIcon,
                onUserIconSelected = onUserIconSelected
            )(paddingValues)
        }
    } // end drawer content wrapper

    // Shown while the shared feedback flag is true, whether the drawer sheet or the body set it.
    // Dismissing clears the flag, which removes the dialog on the next recomposition.
    if (isFeedbackOpen) {
        FeedbackDialog(
            currentLanguage = currentLanguage,
            onDismiss = { isFeedbackOpen = false }
        )
    }

    // Opened through the holder handed to the bottom bar. The confirm button clears the flag
    // before calling onViewSubscriptionPlans, so the dialog is gone when the plans screen takes
    // over.
    if (showLockedMetricsDialog) {
        AlertDialog(
            onDismissRequest = { showLockedMetricsDialog = false },
            containerColor = Color(0xFF0F172A),
            icon = {
                Icon(
                    imageVector = Icons.Default.BarChart,
                    contentDescription = null,
                    tint = Color(0xFFFFC107),
                    modifier = Modifier.size(36.dp)
                )
            },
            title = {
                Text(
                    text = "Desbloquea tu Control Total",
                    fontFamily = AppTheme.fonts.orbitron,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            },
            text = {
                Text(
                    text = "Las herramientas avanzadas de auditoría, el mapa interactivo de calor con demanda y la exportación de cotizaciones de taller son características exclusivas del Plan Mensual o Anual. Pasa tu taller a modo Premium para visualizar métricas detalladas.",
                    fontFamily = AppTheme.fonts.inter,
                    fontSize = 12.sp,
                    color = Color(0xFF99ABBB),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        showLockedMetricsDialog = false
                        onViewSubscriptionPlans()
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PrimaryYellow,
                        contentColor = TextBlack
                    ),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    // This label and the dialog's other texts are fixed strings rather than
                    // entries from s, so they stay the same whatever currentLanguage is.
                    Text(
                        text = "Upgrade Premium",
                        fontFamily = AppTheme.fonts.inter,
                        fontWeight = FontWeight.ExtraBold,
                        fontSize = 12.sp
                    )
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { 
                        showLockedMetricsDialog = false
                        onWorkshopDashboardClick(myWorkshops.firstOrNull())
                    }
                ) {
                    // Besides closing the dialog, this button's onClick also calls
                    // onWorkshopDashboardClick with the first owned workshop, or with null when
                    // the account owns none.
                    Text(
                        text = "Cerrar",
                        fontFamily = AppTheme.fonts.inter,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 12.sp,
                        color = Color(0xFF99ABBB)
                    )
                }
            }
        )
    }
}

/** The places the signed-in account owns: its e-mail as owner, or a user-made place under its name. */
internal fun ownedWorkshops(allMechanicsList: List<Mechanic>, currentUser: FirebaseUser?): List<Mechanic> {
    // Talleres que pertenecen a la cuenta actual (por correo o por nombre)
    val userEmail = currentUser?.email?.trim()?.lowercase()
    // Both the account e-mail and the display name are trimmed and lowercased, and the same is
    // done to each mechanic's fields. So " Main Garage " and "main garage" compare equal. Kotlin's
    // lowercase() uses the invariant locale, so the device language does not change the result.
    val userDisplayName = currentUser?.displayName?.trim()?.lowercase()
    // Without a signed-in user nothing is owned, so the result is empty even for mechanics whose
    // owner fields are null or blank.
    return if (currentUser == null) emptyList()
        else allMechanicsList.filter { mech ->
            // Si el documento tiene seteado el ownerEmail y coincide
            val matchesEmail = !userEmail.isNullOrBlank() && mech.ownerEmail?.trim()?.lowercase() == userEmail
            // Taller creado por un usuario: coincide el correo, o sin correo de dueño y coincide el nombre
            val matchesManualDocument = mech.id.startsWith("taller-user-") && (
                (!userEmail.isNullOrBlank() && mech.ownerEmail?.trim()?.lowercase() == userEmail) ||
                (mech.ownerEmail.isNullOrBlank() && !userDisplayName.isNullOrBlank() && mech.owner.trim().lowercase() == userDisplayName)
            )
            // The blank checks stop empty values from matching: a user with no e-mail never
            // matches a mechanic whose ownerEmail is also null. The e-mail branch inside
            // matchesManualDocument repeats matchesEmail, so the only extra case is a mechanic
            // whose id starts with "taller-user-", whose ownerEmail is blank, and whose owner
            // equals the display name. For example, id "taller-user-7" with ownerEmail null and
            // owner " Main Garage " matches display name "Main Garage". filter keeps the input
            // order and any duplicates.
            matchesEmail || matchesManualDocument
        }
}
