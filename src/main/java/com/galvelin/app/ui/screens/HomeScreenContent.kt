/*
 * Chooses and draws the main area of the home screen from the active tab, using only values and
 * callbacks passed to the constructor. The profile tab shows ProfileScreen. The vehicles tab shows
 * either the vehicle list or one vehicle's detail, depending on the view model's selected vehicle.
 * Every other tab builds one scrolling list of banners, filters, tools and mechanic cards. All
 * fields are read-only, so a new tab, filter or list reaches this code only through a new
 * instance, and user actions go back to the caller through the callbacks.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseUser
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.UserVehicle
import com.galvelin.app.ui.components.QuickFiltersBar
import com.galvelin.app.viewmodel.FilterState
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.SortOption
import com.galvelin.app.viewmodel.UserVehicleViewModel
import com.galvelin.app.viewmodel.ViewMode
import kotlinx.coroutines.CoroutineScope

/**
 * Composable content for the main area in HomeScreen.
 * Applies Modifier.padding(innerPadding) to the screen shown for the active tab.
 */
internal class HomeScreenContent(
    private val currentTab: MainTab,
    private val currentLanguage: AppLanguage,
    private val onRegisterWorkshopClick: () -> Unit,
    private val onWorkshopDashboardClick: (Mechanic?) -> Unit,
    private val onAdminDashboardClick: () -> Unit,
    private val pendingWorkshopsCount: Int,
    private val allMechanicsList: List<Mechanic>,
    private val userVehiclesList: List<UserVehicle>,
    private val onVerifyWorkshop: (String, Boolean) -> Unit,
    private val onDeleteWorkshop: (String) -> Unit,
    private val onVerifyVehicle: (String, Boolean) -> Unit,
    private val onDeleteVehicle: (String) -> Unit,
    private val currentUser: FirebaseUser?,
    private val authLoading: Boolean,
    private val authError: String?,
    private val onGoogleSignIn: (Context) -> Unit,
    private val onClearError: () -> Unit,
    private val onSignOutClick: () -> Unit,
    private val onDeleteAccountClick: () -> Unit,
    private val onWorkshopSignIn: (String, String, (Boolean, String) -> Unit) -> Unit,
    private val onResetPassword: (String, (Boolean, String) -> Unit) -> Unit,
    private val vehicleViewModel: UserVehicleViewModel?,
    private val showPromoBanner: Boolean,
    private val remainingPromoSlots: Int,
    private val s: AppStrings.Strings,
    private val onTabSelected: (MainTab) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val onTagCalculatorClick: () -> Unit,
    private val onFuelCalculatorClick: () -> Unit,
    private val filterState: FilterState,
    private val specialtyCounts: Map<String, Int>,
    private val onSpecialtySelected: (String) -> Unit,
    private val onToggleFavoritesOnly: (Boolean) -> Unit,
    private val sortOption: SortOption,
    private val onSortOptionChange: (SortOption) -> Unit,
    private val mechanics: List<Mechanic>,
    private val viewMode: ViewMode,
    private val onViewModeChanged: (ViewMode) -> Unit,
    private val isWorkshopUser: Boolean,
    private val myWorkshops: List<Mechanic>,
    private val onWhatsAppClick: (Mechanic) -> Unit,
    private val onCallClick: (Mechanic) -> Unit,
    private val onDetailClick: (Mechanic) -> Unit,
    private val onQuoteClick: (Mechanic) -> Unit,
    private val favoriteIds: Set<String>,
    private val onToggleFavorite: (String) -> Unit,
    private val isFeedbackOpen: MutableState<Boolean>,
    private val promoBannerDismissed: MutableState<Boolean>,
    private val userProfileIcon: Int?,
    private val onUserIconSelected: (Int) -> Unit,
    private val onToggle24h: (Boolean) -> Unit = {},
    private val onToggleHomeService: (Boolean) -> Unit = {},
) : @Composable (PaddingValues) -> Unit {

    // Because the class is a @Composable (PaddingValues) -> Unit, an instance can be passed
    // wherever such a content lambda is expected. Each branch applies innerPadding to its own root
    // element, so all three layouts are inset the same way.
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The checks run in order: PERFIL first, then MIS_AUTOS only when vehicleViewModel is
        // present, then everything else. For example, MIS_AUTOS with a null vehicleViewModel falls
        // through to the mechanic list branch.
        if (currentTab == MainTab.PERFIL) {
            // Feedback is the only action here that writes caller-owned state. It sets
            // isFeedbackOpen to true and never sets it back to false, so closing it is left to
            // whoever owns that state.
            ProfileScreen(
                language = currentLanguage,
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
                onFeedbackClick = { isFeedbackOpen.value = true },
                onWorkshopSignIn = onWorkshopSignIn,
                onResetPassword = onResetPassword,
                userProfileIcon = userProfileIcon,
                onUserIconSelected = onUserIconSelected,
                modifier = Modifier.padding(innerPadding),
            )
        } else if (currentTab == MainTab.MIS_AUTOS && vehicleViewModel != null) {
            // collectAsState subscribes to selectedVehicle and recomposes this branch on each new
            // value. The smart cast to non-null holds because vehicleViewModel is a private val
            // checked just above.
            val selectedCar by vehicleViewModel.selectedVehicle.collectAsState()
            // The Box fills the space left after innerPadding and pins either child to the
            // top-start corner.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.TopStart
            ) {
                // A null selection shows the list, and any other value shows its detail. Both
                // switches happen only through selectVehicle, so the tab itself never changes
                // here.
                if (selectedCar != null) {
                    // Back clears the selection in the view model. The null then flows back
                    // through selectedVehicle and recomposes this Box into MyVehiclesScreen.
                    VehicleDetailScreen(
                        viewModel = vehicleViewModel,
                        onBackClick = { vehicleViewModel.selectVehicle(null) }
                    )
                } else {
                    // Profile navigation goes to PERFIL, and back goes to TALLERES. Find-repair
                    // first sets the specialty to "all" and only then switches to TALLERES, so the
                    // workshop list opens with that specialty value instead of whatever was chosen
                    // before.
                    MyVehiclesScreen(
                        language = currentLanguage,
                        viewModel = vehicleViewModel,
                        currentUser = currentUser,
                        onNavigateToProfile = { onTabSelected(MainTab.PERFIL) },
                        onBackClick = { onTabSelected(MainTab.TALLERES) },
                        onVehicleClick = { vehicle -> vehicleViewModel.selectVehicle(vehicle) },
                        onFindRepairClick = { car ->
                            onSpecialtySelected("all")
                            onTabSelected(MainTab.TALLERES)
                        },
                        false,
                        false,
                    )
                }
            }
        } else {
            // Fixed rows come first, then the mechanics. On TALLERES with no banner and no
            // mechanics, the list has six items: search_filters, quick_tools, specialty_chips,
            // controls_bar, view_switcher and empty_mechanics. On BENCINERAS with the banner and
            // three mechanics, it has eight fixed rows plus three cards, eleven in all. Mechanic
            // ids are used as item keys, so they must be unique within mechanics, because Compose
            // rejects duplicate keys in one lazy list.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentPadding = PaddingValues(bottom = 96.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Whether the banner may show is decided entirely by the caller through
                // showPromoBanner.
                if (showPromoBanner) {
                    // Stable string keys keep each row's state tied to that row when optional rows
                    // such as this one appear or disappear.
                    item(key = "promo_banner") {
                        // The card receives the dismissal MutableState itself rather than its
                        // value, so it can both read and change it.
                        PromoBannerCard(
                            remainingPromoSlots = remainingPromoSlots,
                            onRegisterWorkshopClick = onRegisterWorkshopClick,
                            promoBannerDismissed = promoBannerDismissed,
                            s = s,
                        )
                    }
                }

                // Quick filters (24 h, home service) and quick category chips
                item(key = "search_filters") {
                    // Category selection is wired straight to onTabSelected, so choosing a
                    // category changes the tab. The list only reflects that change once the caller
                    // passes a new currentTab.
                    QuickFiltersBar(
                        filterState = filterState,
                        currentLanguage = currentLanguage,
                        onToggle24h = onToggle24h,
                        onToggleHomeService = onToggleHomeService,
                        onCategorySelected = onTabSelected,
                    )
                }

                // Category indicator, shown on every tab except Talleres
                if (currentTab != MainTab.TALLERES) {
                    // This row is skipped on TALLERES, so that tab has one row fewer than the
                    // others.
                    item(key = "category_indicator") {
                        // The indicator gets the coroutine scope alongside drawerState because
                        // DrawerState's open and close calls are suspending.
                        CategoryIndicator(
                            currentTab = currentTab,
                            s = s,
                            onTabSelected = onTabSelected,
                            coroutineScope = coroutineScope,
                            drawerState = drawerState,
                        )
                    }
                }

                // Quick tools: tag and fuel calculators
                item(key = "quick_tools") {
                    // The quick tools row appears on every tab that reaches this branch,
                    // independent of the mechanics list.
                    QuickTools(
                        onTagCalculatorClick = onTagCalculatorClick,
                        onFuelCalculatorClick = onFuelCalculatorClick,
                        s = s,
                    )
                }

                // Fuel calculator banner when on Bencineras tab
                if (currentTab == MainTab.BENCINERAS) {
                    // On BENCINERAS the fuel calculator can be reached twice, from here and from
                    // quick tools. Both use the same onFuelCalculatorClick.
                    item(key = "fuel_calculator_banner") {
                        // Only the fuel callback and the strings are passed in, so the banner does
                        // not depend on the mechanics list.
                        FuelCalculatorBanner(
                            onFuelCalculatorClick = onFuelCalculatorClick,
                            s = s,
                        )
                    }
                }

                // Filter chips
                item(key = "specialty_chips") {
                    // onSpecialtySelected is the same callback the vehicles tab calls with "all",
                    // so both paths update one shared specialty filter.
                    SpecialtyChips(
                        filterState = filterState,
                        specialtyCounts = specialtyCounts,
                        currentLanguage = currentLanguage,
                        onSpecialtySelected = onSpecialtySelected,
                    )
                }

                // Controls bar: Favorites + Sort
                item(key = "controls_bar") {
                    // The favorites toggle and the sort choice are both reported back through
                    // callbacks. This class only forwards the current sortOption and filterState.
                    ControlsBar(
                        filterState = filterState,
                        onToggleFavoritesOnly = onToggleFavoritesOnly,
                        s = s,
                        sortOption = sortOption,
                        onSortOptionChange = onSortOptionChange,
                    )
                }

                // View switcher
                item(key = "view_switcher") {
                    // ViewModeToggleItem receives the same mechanics list that is rendered below, so
                    // anything it derives from that list matches the visible items.
                    ViewModeToggleItem(
                        currentLanguage = currentLanguage,
                        currentTab = currentTab,
                        mechanics = mechanics,
                        strings = s,
                        viewMode = viewMode,
                        onViewModeChanged = onViewModeChanged,
                    )(this)
                }

                // Empty state
                if (mechanics.isEmpty()) {
                    // The empty state replaces the whole mechanic list only when mechanics has no
                    // entries. The fixed rows above it still show.
                    item(key = "empty_mechanics") {
                        // NoMechanicsItem is built here and its Content runs with that instance as
                        // the receiver. It gets the workshop-user flag, the user's workshops and
                        // both workshop callbacks.
                        with(NoMechanicsItem(
                            s = s,
                            isWorkshopUser = isWorkshopUser,
                            onWorkshopDashboardClick = onWorkshopDashboardClick,
                            myWorkshops = myWorkshops,
                            onRegisterWorkshopClick = onRegisterWorkshopClick,
                            currentLanguage = currentLanguage
                        )) { Content() }
                    }
                } else {
                    // Mechanic list
                    items(
                        count = mechanics.size,
                        key = { mechanics[it].id },
                    ) { index ->
                        MechanicListItem(
                            mechanics = mechanics,
                            currentLanguage = currentLanguage,
                            onWhatsAppClick = onWhatsAppClick,
                            onCallClick = onCallClick,
                            onDetailClick = onDetailClick,
                            onQuoteClick = onQuoteClick,
                            activeViewMode = viewMode,
                            favoriteIds = favoriteIds,
                            onToggleFavorite = onToggleFavorite,
                            index = index,
                        )
                    }
                }
            }
        }
    }
}
