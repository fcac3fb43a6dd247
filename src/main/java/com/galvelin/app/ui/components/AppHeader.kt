/*
 * Draws a two-row header as a Compose column, with labels and accessibility descriptions looked up
 * for the current language. Every click goes straight to a caller-supplied lambda. Each button's
 * glow is derived from highlightedFeature by comparing it with fixed keys. The header holds no
 * state of its own, so everything it shows comes from its parameters on each recomposition. A
 * private helper gives every icon button the same size, icon size and highlight modifier.
 */
package com.galvelin.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddBusiness
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvelin.app.R
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * Top bar of the home screen: menu button, brand title, tutorial and settings buttons on the first
 * row; the city + flag chip, the categories button and the my-cars / profile / register-workshop
 * buttons on the second.
 *
 * Feature keys for [highlightedFeature] (MainViewModel.triggerHighlight, used by the guided tour;
 * they are the names of TutorialAction):
 * - "TALLERES", "PINTURA", "REPUESTOS", "BENCINERAS": the categories button (the drawer with the
 *   business categories),
 * - "PERFIL": the profile button,
 * - "SUBSCRIPTIONS": the register-workshop button (workshop listing and plans).
 * Any other key highlights nothing.
 */
@Composable
fun AppHeader(
    currentLanguage: AppLanguage,
    cityName: String,
    countryFlag: String,
    onMenuClick: () -> Unit,
    onCountryClick: () -> Unit,
    onRegisterWorkshopClick: () -> Unit,
    onMyVehiclesClick: () -> Unit,
    onProfileClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onCategoriesClick: () -> Unit,
    highlightedFeature: String? = null,
    onTutorialClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // The strings bundle for currentLanguage; changing the language recomposes the header with new
    // texts and content descriptions.
    val s = AppStrings.get(currentLanguage)
    // A membership test against this set lets four different tour keys light one button. A null
    // highlightedFeature is in no set and equals no key, so nothing glows between tour steps.
    val categoryKeys = setOf("TALLERES", "PINTURA", "REPUESTOS", "BENCINERAS")

    // background comes before statusBarsPadding, so the colour also fills the area behind the
    // status bar, while the content starts below it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .statusBarsPadding()
            .padding(horizontal = 10.dp, vertical = 6.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            HeaderIconButton(Icons.Default.Menu, s.openMenu, onMenuClick)
            // Decorative logo with no content description; the title text beside it is what screen
            // readers announce.
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .border(1.dp, AppTheme.colors.border, RoundedCornerShape(9.dp))
            )
            // weight(1f) gives the title column all the width left over by the fixed-size buttons
            // and logo, which pushes the help and settings buttons to the right edge.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp)
            ) {
                // A single line with an ellipsis keeps a long translation from wrapping and making
                // the bar taller.
                Text(
                    text = s.headerTitle,
                    color = AppTheme.colors.textPrimary,
                    fontFamily = AppTheme.fonts.orbitron,
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = s.headerSubtitle,
                    color = AppTheme.colors.textMuted,
                    fontFamily = AppTheme.fonts.inter,
                    fontSize = 10.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            HeaderIconButton(Icons.Default.HelpOutline, s.tutorialTitle, onTutorialClick)
            HeaderIconButton(Icons.Default.Settings, s.settingsTitle, onSettingsClick)
        }

        Spacer(Modifier.height(6.dp))

        // SpaceBetween pins the city chip to the left and the button group to the right. The
        // chip's weight with fill = false lets it take only its content width, but it shrinks when
        // a long city name would crowd the four buttons.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // City chip: opens the country selector.
            Row(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .clip(RoundedCornerShape(9999.dp))
                    .background(AppTheme.colors.surface)
                    .border(1.dp, AppTheme.colors.border, RoundedCornerShape(9999.dp))
                    .clickable(onClickLabel = s.changeCountry, onClick = onCountryClick)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(text = countryFlag, fontSize = 14.sp)
                // Inside the chip, the same weight with fill = false makes the city name the part
                // that gets ellipsized, so the flag and the arrow stay visible.
                Text(
                    text = cityName,
                    color = AppTheme.colors.textPrimary,
                    fontFamily = AppTheme.fonts.inter,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // No content description is needed here, because the chip's clickable already
                // carries the change-country label.
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = AppTheme.colors.textMuted
                )
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                // Glows for any of the four category keys, because the categories drawer is opened
                // from this one button.
                HeaderIconButton(
                    Icons.Default.Category, s.categoriesButton, onCategoriesClick,
                    highlighted = highlightedFeature in categoryKeys
                )
                // No tour key maps to my cars, so this button never glows.
                HeaderIconButton(Icons.Default.DirectionsCar, s.myCarsTab(), onMyVehiclesClick)
                HeaderIconButton(
                    Icons.Default.Person, s.myProfileTab(), onProfileClick,
                    highlighted = highlightedFeature == "PERFIL"
                )
                // Tinted with the primary colour, unlike the other header icons, and glows for the
                // SUBSCRIPTIONS key.
                HeaderIconButton(
                    Icons.Default.AddBusiness, s.registerWorkshopButton, onRegisterWorkshopClick,
                    highlighted = highlightedFeature == "SUBSCRIPTIONS",
                    tint = AppTheme.colors.primary
                )
            }
        }
    }
}

/** A 36 dp icon button of the header, glowing while [highlighted]. */
@Composable
private fun HeaderIconButton(
    icon: ImageVector,
    description: String,
    onClick: () -> Unit,
    highlighted: Boolean = false,
    tint: Color = AppTheme.colors.textPrimary
) {
    // The size is set before tutorialHighlight in the chain, so the highlight modifier works on
    // the 36 dp bounds.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(36.dp)
            .tutorialHighlight(highlighted, isIcon = true)
    ) {
        // A 21 dp icon centred in the 36 dp button. Its content description is the button's only
        // label, since no text is shown.
        Icon(
            imageVector = icon,
            contentDescription = description,
            modifier = Modifier.size(21.dp),
            tint = tint
        )
    }
}
