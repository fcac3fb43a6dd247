/*
 * Renders a header row for a lazy list that reports how many Mechanic entries are shown and offers
 * four display modes: list, cards, map and split. The class is built with the language, tab,
 * results, string bundle, current mode and a callback, and composing it through invoke reads those
 * captured values. It keeps no state of its own. The highlighted option comes only from the
 * viewMode passed in, and a tap only reports the chosen ViewMode through onViewModeChanged, so the
 * highlight moves only when the caller recomposes with the new mode. Eight tabs get fixed English
 * or Spanish count texts, and every other tab falls back to the AppStrings bundle.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.ViewAgenda
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.MainTab
import com.galvelin.app.viewmodel.ViewMode

/**
 * Of mechanics only the size is read. strings supplies the fallback count, the default subtitle,
 * and the list, map and split labels, while the cards label and most count texts are chosen from
 * currentLanguage directly.
 */
class ViewModeToggleItem(
    private val currentLanguage: AppLanguage,
    private val currentTab: MainTab,
    private val mechanics: List<Mechanic>,
    private val strings: AppStrings.Strings,
    private val viewMode: ViewMode,
    private val onViewModeChanged: (ViewMode) -> Unit
) {
    /**
     * Draws one header row, with the result count and subtitle on the left and the list/cards/map
     * toggle on the right.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // SpaceBetween places the text column at the start and the toggle at the end, and any
        // leftover width becomes the gap between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each tab branch tests for EN, so any language other than EN gets the Spanish
            // wording. For example, 3 results on GRUAS with EN give "3 Tow Trucks Found", and with
            // ES give "3 Grúas Encontradas".
            val foundText = when (currentTab) {
                MainTab.BENCINERAS -> if (currentLanguage == AppLanguage.EN) "${mechanics.size} Gas Stations Found" else "${mechanics.size} Bencineras Encontradas"
                MainTab.VULCANIZACIONES -> if (currentLanguage == AppLanguage.EN) "${mechanics.size} Tire Shops Found" else "${mechanics.size} Vulcanizaciones Encontradas"
                MainTab.GRUAS -> if (currentLanguage == AppLanguage.EN) "${mechanics.size} Tow Trucks Found" else "${mechanics.size} Grúas Encontradas"
                MainTab.LUBRICENTROS -> if (currentLanguage == AppLanguage.EN) "${mechanics.size} Lube Centers Found" else "${mechanics.size} Lubricentros Encontrados"
                MainTab.PRT -> if (currentLanguage == AppLanguage.EN) "${mechanics.size} Inspection Stations (PRT) Found" else "${mechanics.size} Plantas PRT Encontradas"
                MainTab.CAR_WASH -> if (currentLanguage == AppLanguage.EN) "${mechanics.size} Car Washes Found" else "${mechanics.size} Car Wash Encontrados"
                MainTab.DESABOLLADURA -> if (currentLanguage == AppLanguage.EN) "${mechanics.size} Body & Paint Shops Found" else "${mechanics.size} Talleres de Pintura Encontrados"
                // Tabs not matched above, including any added to MainTab later, use
                // strings.mechanicsFound with the same count.
                MainTab.REPUESTOS -> if (currentLanguage == AppLanguage.EN) "${mechanics.size} Auto Parts Stores Found" else "${mechanics.size} Tiendas de Repuestos Encontradas"
                else -> strings.mechanicsFound(mechanics.size)
            }

            // Only BENCINERAS has its own subtitle, and every other tab shows
            // strings.verifiedWorkshops.
            val subtitleText = when (currentTab) {
                // This branch uses the same EN test as the count text, so both lines switch
                // language together.
                MainTab.BENCINERAS -> if (currentLanguage == AppLanguage.EN) "Official CNE prices and stations in Chile" else "Precios oficiales CNE y estaciones en Chile"
                else -> strings.verifiedWorkshops
            }

            // In a Row, weighted children are measured after unweighted ones, so the toggle gets
            // its full width first and this column takes at most what remains. Because fill is
            // false, the column shrinks to short text instead of stretching. The 8dp end padding
            // keeps the text off the toggle.
            Column(modifier = Modifier.weight(1f, false).padding(end = 8.dp)) {
                // The title is limited to one line with an ellipsis, so a long title such as the
                // PRT one is cut short on a narrow screen rather than wrapping.
                Text(
                    text = foundText,
                    color = AppTheme.colors.textPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The subtitle may wrap to a second line before it is ellipsized.
                Text(
                    text = subtitleText,
                    color = AppTheme.colors.textMuted,
                    fontSize = 11.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // List/Cards/Map/Split view toggle
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(AppTheme.colors.surface)
                    .border(1.dp, AppTheme.colors.border, RoundedCornerShape(14.dp))
                    .padding(2.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // List View Option
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(11.dp))
                        .background(if (viewMode == ViewMode.LIST) AppTheme.colors.primary else Color.Transparent)
                        .clickable { onViewModeChanged(ViewMode.LIST) }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The icon and label sit 4dp apart and are centered vertically, because the
                    // outer Box aligns its content to the top start.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The selected option fills with primary and tints its content with the
                        // theme background color, while an unselected option stays transparent
                        // with textMuted content. The cards, map and split options repeat the same
                        // pattern, each comparing viewMode against its own ViewMode value.
                        Icon(
                            imageVector = Icons.Default.List,
                            contentDescription = strings.listView,
                            modifier = Modifier.size(15.dp),
                            tint = if (viewMode == ViewMode.LIST) AppTheme.colors.background else AppTheme.colors.textMuted
                        )
                        // The label reuses strings.listView, the same text given to the icon as
                        // its content description.
                        Text(
                            text = strings.listView,
                            color = if (viewMode == ViewMode.LIST) AppTheme.colors.background else AppTheme.colors.textMuted,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                // Detailed Card View Option
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(11.dp))
                        .background(if (viewMode == ViewMode.DETAILED) AppTheme.colors.primary else Color.Transparent)
                        .clickable { onViewModeChanged(ViewMode.DETAILED) }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // This option has the same layout as the list option and differs only in its
                    // icon, its label and the DETAILED mode it reports.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // This test is against ES, the reverse of the count text, so any language
                        // other than ES shows "Cards" here.
                        Icon(
                            imageVector = Icons.Default.Info,
                            contentDescription = if (currentLanguage == AppLanguage.ES) "Tarjetas" else "Cards",
                            modifier = Modifier.size(15.dp),
                            tint = if (viewMode == ViewMode.DETAILED) AppTheme.colors.background else AppTheme.colors.textMuted
                        )
                        // This label is built with the same ES test as the icon description, so
                        // the visible text and the description always match.
                        Text(
                            text = if (currentLanguage == AppLanguage.ES) "Tarjetas" else "Cards",
                            color = if (viewMode == ViewMode.DETAILED) AppTheme.colors.background else AppTheme.colors.textMuted,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                // Map View Option: MainActivity shows the map while viewMode is MAP
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(11.dp))
                        .background(if (viewMode == ViewMode.MAP) AppTheme.colors.primary else Color.Transparent)
                        .clickable { onViewModeChanged(ViewMode.MAP) }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // This option has the same icon-plus-label layout as the list and cards
                    // options.
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // strings.mapView serves as both this description and the visible label
                        // below.
                        Icon(
                            imageVector = Icons.Default.Map,
                            contentDescription = strings.mapView,
                            modifier = Modifier.size(15.dp),
                            tint = if (viewMode == ViewMode.MAP) AppTheme.colors.background else AppTheme.colors.textMuted
                        )
                        // The label's color follows the same selected or unselected rule as its
                        // icon.
                        Text(
                            text = strings.mapView,
                            color = if (viewMode == ViewMode.MAP) AppTheme.colors.background else AppTheme.colors.textMuted,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                // Split View Option (icon only): MainActivity shows MapSplitView while viewMode is SPLIT
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(11.dp))
                        .background(if (viewMode == ViewMode.SPLIT) AppTheme.colors.primary else Color.Transparent)
                        .clickable { onViewModeChanged(ViewMode.SPLIT) }
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The split option shows no Text, so strings.splitView in the content
                    // description is its only label. Its Box uses 8dp horizontal padding instead
                    // of the 10dp of the other options.
                    Icon(
                        imageVector = Icons.Default.ViewAgenda,
                        contentDescription = strings.splitView,
                        modifier = Modifier.size(15.dp),
                        tint = if (viewMode == ViewMode.SPLIT) AppTheme.colors.background else AppTheme.colors.textMuted
                    )
                }
            }
        }
    }
}
