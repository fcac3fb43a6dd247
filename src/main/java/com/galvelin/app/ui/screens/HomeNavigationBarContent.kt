/*
 * Builds the home screen's bottom bar from three or four items in a fixed order: home, my cars, a
 * workshop dashboard item shown only when isWorkshopUser is true, and profile. The bar keeps no
 * state of its own. The caller supplies the current tab and receives tab changes through
 * onTabSelected, so highlighting follows whatever currentTab the caller passes back. The home item
 * needs the coroutine scope and drawer state because opening the drawer is a suspending call. When
 * the monthly payment is not active, the dashboard item writes to the caller-owned
 * showLockedMetricsDialog flag instead of navigating.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.ui.theme.TextDark
import com.galvelin.app.ui.theme.TextMuted
import com.galvelin.app.viewmodel.MainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Barra de navegación inferior de HomeScreen
 */
@Composable
internal fun HomeNavigationBarContent(
    currentTab: MainTab,
    onTabSelected: (MainTab) -> Unit,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    isWorkshopUser: Boolean,
    isMonthlyPaid: Boolean,
    onWorkshopDashboardClick: (Mechanic?) -> Unit,
    myWorkshops: List<Mechanic>,
    s: AppStrings.Strings,
    showLockedMetricsDialog: MutableState<Boolean>
) {
            // The container colour is a fixed dark value rather than a theme colour, while item
            // colours come from AppTheme and the imported text colours.
            NavigationBar(
                containerColor = Color(0xFF0F172A),
                contentColor = AppTheme.colors.textPrimary
            ) {
                // HOME tab - opens the drawer, or goes back to TALLERES from Perfil / Mis autos
                val isHomeSelected = currentTab != MainTab.PERFIL && currentTab != MainTab.MIS_AUTOS

                // Home counts as selected for every tab except PERFIL and MIS_AUTOS. For example,
                // on TALLERES it is highlighted and a tap opens the drawer, while on PERFIL it is
                // dim and a tap goes back to TALLERES. The label colour is set explicitly as well
                // as through the item colours, so both must be changed together.
                NavigationBarItem(
                    selected = isHomeSelected,
                    onClick = {
                        if (currentTab == MainTab.PERFIL || currentTab == MainTab.MIS_AUTOS) {
                            // The caller does the tab switch; the bar only reports TALLERES and
                            // redraws when the new currentTab arrives.
                            onTabSelected(MainTab.TALLERES)
                        } else {
                            // DrawerState.open suspends until the drawer finishes opening, so it
                            // must run in a coroutine, and launching it in the passed scope keeps
                            // the click handler from blocking.
                            coroutineScope.launch { drawerState.open() }
                        }
                    },
                    icon = {
                        Icon(
                            imageVector = MyWorkshopsApp,
                            contentDescription = s.homeTab,
                            modifier = Modifier.size(24.dp)
                        )
                    },
                    label = {
                        Text(
                            text = s.homeTab,
                            color = if (isHomeSelected) AppTheme.colors.primary else TextMuted
                        )
                    },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = AppTheme.colors.primary,
                        selectedTextColor = AppTheme.colors.primary,
                        unselectedIconColor = TextMuted,
                        unselectedTextColor = TextMuted,
                        indicatorColor = AppTheme.colors.primary.copy(alpha = 0.2f)
                    )
                )

        // My cars is highlighted only when currentTab is exactly MIS_AUTOS, which is also one of
        // the two tabs that turn the home item off, so the two items never show as selected
        // together.
        NavigationBarItem(
            selected = currentTab == MainTab.MIS_AUTOS,
            onClick = { onTabSelected(MainTab.MIS_AUTOS) },
            icon = {
                Icon(
                    imageVector = PhosphorIcons.CarSimple(),
                    contentDescription = s.myCarsTab(),
                    modifier = Modifier.size(24.dp)
                )
            },
            label = {
                Text(
                    text = s.myCarsTab(),
                    color = if (currentTab == MainTab.MIS_AUTOS) AppTheme.colors.primary else TextMuted
                )
            },
            colors = NavigationBarItemDefaults.colors(
                selectedIconColor = AppTheme.colors.primary,
                selectedTextColor = AppTheme.colors.primary,
                unselectedIconColor = TextMuted,
                unselectedTextColor = TextMuted,
                indicatorColor = AppTheme.colors.primary.copy(alpha = 0.2f)
            )
        )

                // Dashboard Taller tab - only show if workshop user
                if (isWorkshopUser) {
                    // This item is never marked selected, because the dashboard opens through its
                    // own callback rather than as a MainTab. Its label always uses TextDark, and
                    // only the icon changes with payment status: a chart when paid and a lock
                    // otherwise. The icon's contentDescription is null, so the icon adds no
                    // accessibility text beyond the label.
                    NavigationBarItem(
                        selected = false,
                        onClick = { 
                            if (isMonthlyPaid) {
                                // If myWorkshops is empty, firstOrNull passes null, so the
                                // callback must handle a missing workshop; with several workshops,
                                // only the first is passed.
                                onWorkshopDashboardClick(myWorkshops.firstOrNull())
                            } else {
                                // This only sets the flag to true; whoever owns the state shows
                                // the dialog and must set it back to false.
                                showLockedMetricsDialog.value = true
                            }
                        },
                        icon = {
                            Icon(
                                imageVector = if (isMonthlyPaid) PhosphorIcons.ChartBar() else PhosphorIcons.Lock(),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )
                        },
                        label = {
                            Text(
                                text = s.monthly,
                                color = TextDark
                            )
                        },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = AppTheme.colors.primary,
                            selectedTextColor = AppTheme.colors.primary,
                            unselectedIconColor = TextDark,
                            unselectedTextColor = TextDark,
                            indicatorColor = AppTheme.colors.primary.copy(alpha = 0.2f)
                        )
                    )
                }

                // Profile tab
                NavigationBarItem(
                    selected = currentTab == MainTab.PERFIL,
                    onClick = { onTabSelected(MainTab.PERFIL) },
                    icon = {
                        Icon(
                            imageVector = PhosphorIcons.User(),
                            contentDescription = s.myProfileTab(),
                            modifier = Modifier.size(24.dp)
                        )
                    },
                    label = {
                        Text(
                            text = s.myProfileTab(),
                            color = if (currentTab == MainTab.PERFIL) AppTheme.colors.primary else TextMuted
                        )
                    },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = AppTheme.colors.primary,
                        selectedTextColor = AppTheme.colors.primary,
                        unselectedIconColor = TextMuted,
                        unselectedTextColor = TextMuted,
                        indicatorColor = AppTheme.colors.primary.copy(alpha = 0.2f)
                    )
                )

            }
}
