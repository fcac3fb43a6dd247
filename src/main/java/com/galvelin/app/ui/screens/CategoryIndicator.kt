/*
 * Shows which category is being viewed and offers three ways to move. Tapping the text opens the
 * navigation drawer; it needs coroutineScope because DrawerState.open suspends while it animates.
 * The grid button sets the local showSheet flag, which composes CategoriesSheet under the row
 * until its onDismiss clears the flag. The close button reports TALLERES through onTabSelected.
 * categoryName is an exhaustive when over MainTab, so a new tab value will not compile until it is
 * given a label here.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.MainTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * List header shown on every category tab except Talleres: the category being viewed (tap it to
 * open the drawer with all categories), a button that opens the categories sheet, and a close
 * button that goes back to Talleres.
 */
@Composable
internal fun CategoryIndicator(
    currentTab: MainTab,
    s: AppStrings.Strings,
    onTabSelected: (MainTab) -> Unit,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState
) {
    // The flag is held with remember rather than rememberSaveable, so an open sheet closes if the
    // screen is recreated or this header leaves composition.
    var showSheet by remember { mutableStateOf(false) }

    // The outer padding sits outside the clip and border, and the second padding sits inside them,
    // giving space around the pill and inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 2.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(AppTheme.colors.surface)
            .border(1.dp, AppTheme.colors.primary.copy(alpha = 0.5f), RoundedCornerShape(12.dp))
            .padding(start = 12.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The tappable column takes all width left by the two 36dp buttons. onClickLabel gives
        // accessibility services the open-menu action text.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickable(onClickLabel = s.openMenu) { coroutineScope.launch { drawerState.open() } }
                .padding(vertical = 4.dp)
        ) {
            Text(text = s.viewingCategory, color = AppTheme.colors.textMuted, fontSize = 10.sp)
            Text(
                text = categoryName(currentTab, s),
                color = AppTheme.colors.primary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // This button only raises the flag; the sheet itself is composed below, outside the row.
        IconButton(onClick = { showSheet = true }, modifier = Modifier.size(36.dp)) {
            Icon(Icons.Default.Apps, contentDescription = s.changeCategory, tint = AppTheme.colors.textPrimary, modifier = Modifier.size(20.dp))
        }
        // The close button does not hide this header. It only asks the caller to switch to the
        // Talleres tab.
        IconButton(onClick = { onTabSelected(MainTab.TALLERES) }, modifier = Modifier.size(36.dp)) {
            Icon(Icons.Default.Close, contentDescription = s.backToWorkshops, tint = AppTheme.colors.textMuted, modifier = Modifier.size(18.dp))
        }
    }

    // onTabSelected is passed straight through as the sheet's selection callback, and onDismiss is
    // the only thing that lowers the flag.
    if (showSheet) {
        CategoriesSheet(
            currentTab = currentTab,
            onCategorySelected = onTabSelected,
            onDismiss = { showSheet = false }
        )
    }
}

/** The display name of a category tab. */
internal fun categoryName(tab: MainTab, s: AppStrings.Strings): String = when (tab) {
    MainTab.TALLERES -> s.navWorkshops
    MainTab.VULCANIZACIONES -> s.navVulca
    MainTab.GRUAS -> s.navTowTrucks
    MainTab.LUBRICENTROS -> s.navLubricentros
    MainTab.PRT -> s.navPrt
    MainTab.CAR_WASH -> s.navCarWash
    MainTab.DESABOLLADURA -> s.navBodyPaint
    MainTab.REPUESTOS -> s.navParts
    MainTab.BENCINERAS -> s.navGasStations
    // The profile and cars labels come from function calls on s, while every other tab reads a
    // property.
    MainTab.PERFIL -> s.myProfileTab()
    MainTab.MIS_AUTOS -> s.myCarsTab()
}
