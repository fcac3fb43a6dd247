/*
 * Renders the mechanic at one index of the directory list and picks one of two layouts from
 * activeViewMode. The detailed branch binds every callback to that mechanic and returns early. The
 * compact branch places the list card and a chevron button inside a Card, and the border, the
 * chevron angle and the extra content shown through AnimatedVisibility all follow one remembered
 * expanded flag. Favourite status is checked by id in favoriteIds, and toggles go back through
 * onToggleFavorite, so the caller owns that state.
 */
package com.galvelin.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.components.ChevronIconContent
import com.galvelin.app.ui.components.CompactMechanicCardContent
import com.galvelin.app.ui.components.MechanicListCardContent
import com.galvelin.app.ui.components.MechanicDetailedCardContent
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.ViewMode

/**
 * One place of the directory list. Cards view (DETAILED) shows the detailed card with its actions;
 * any other mode shows the compact card, whose chevron expands the description, services and the
 * quote / WhatsApp / call / details buttons.
 */
@Composable
internal fun MechanicListItem(
    mechanics: List<Mechanic>,
    currentLanguage: AppLanguage,
    onWhatsAppClick: (Mechanic) -> Unit,
    onCallClick: (Mechanic) -> Unit,
    onDetailClick: (Mechanic) -> Unit,
    onQuoteClick: (Mechanic) -> Unit,
    activeViewMode: ViewMode,
    favoriteIds: Set<String>,
    onToggleFavorite: (String) -> Unit,
    index: Int
) {
    // index must be within the bounds of mechanics; an out-of-range value throws here.
    val mechanic = mechanics[index]
    val isFavorite = mechanic.id in favoriteIds

    // Because of the early return, the remember calls below only run in the compact branch.
    // Switching to DETAILED and back drops the expanded state, so a card that was open comes back
    // closed.
    if (activeViewMode == ViewMode.DETAILED) {
        MechanicDetailedCardContent(
            mechanic = mechanic,
            language = currentLanguage,
            onFavoriteClick = { onToggleFavorite(mechanic.id) },
            onCallClick = { onCallClick(mechanic) },
            onWhatsAppClick = { onWhatsAppClick(mechanic) },
            onDetailsClick = { onDetailClick(mechanic) },
            hasPhone = mechanic.hasPhone,
            hasWhatsapp = mechanic.hasWhatsapp,
            isFavorite = isFavorite,
            onQuoteClick = { onQuoteClick(mechanic) }
        )
        return
    }

    // The expanded flag belongs to this item's composition and starts closed.
    val isExpanded = remember { mutableStateOf(false) }
    // Animates the chevron between 0 and 180 degrees each time isExpanded flips.
    val chevronRotation = animateFloatAsState(targetValue = if (isExpanded.value) 180f else 0f, label = "chevron")
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, if (isExpanded.value) AppTheme.colors.primary.copy(alpha = 0.5f) else AppTheme.colors.border)
    ) {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MechanicListCardContent(
                    mechanic = mechanic,
                    language = currentLanguage,
                    onFavoriteClick = { onToggleFavorite(mechanic.id) },
                    onDetailsClick = { onDetailClick(mechanic) },
                    isFavorite = isFavorite,
                    modifier = Modifier.weight(1f)
                )
                // The button only flips isExpanded. The rotation, border colour and visibility of
                // the extra content all follow from that one state.
                IconButton(onClick = { isExpanded.value = !isExpanded.value }, modifier = Modifier.size(36.dp)) {
                    ChevronIconContent(isExpanded, chevronRotation)()
                }
            }
            AnimatedVisibility(visible = isExpanded.value) {
                // The expanded content receives the raw (Mechanic) callbacks rather than lambdas
                // bound to this mechanic as the cards above do, together with its own Strings
                // lookup for the current language.
                with(
                    CompactMechanicCardContent(
                        mechanic = mechanic,
                        currentLanguage = currentLanguage,
                        onQuoteClick = onQuoteClick,
                        onWhatsAppClick = onWhatsAppClick,
                        onCallClick = onCallClick,
                        onDetailClick = onDetailClick,
                        strings = AppStrings.get(currentLanguage)
                    )
                ) { Content() }
            }
        }
    }
}
