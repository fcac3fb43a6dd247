/*
 * Shows a tutorial dialog that lists the app's sections and lets the user jump to one or close the
 * tour. TutorialDialog is the public entry point: it opens a Compose Dialog, sizes a rounded
 * Surface inside it, looks up the strings for the given language and passes them to
 * TutorialDialogContent. That content stacks a fixed header, a scrolling middle and a fixed
 * footer. The middle holds five NavigationItemCard rows and one SubscriptionsGuideCard, and each
 * card passes its own TutorialAction value to onActionClick. The header close icon, the footer
 * button and the dialog's own dismiss request all call onDismiss, and no code here closes the
 * dialog after a card is tapped.
 */
package com.galvelin.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.FormatPaint
import androidx.compose.material.icons.filled.LocalGasStation
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.ui.theme.AppTheme

/**
 * Builds the dialog body from already resolved strings, so it never reads the language itself and
 * holds no state of its own apart from the middle column's scroll position.
 */
@Composable
private fun TutorialDialogContent(
    strings: AppStrings.Strings,
    onDismiss: () -> Unit,
    onActionClick: (TutorialAction) -> Unit
) {
    // Only the middle column is weighted, so the header and footer keep their natural height and
    // the middle takes whatever height is left. This keeps both bars visible while only the cards
    // scroll; if the middle had no weight, long content could push the footer out of view.
    Column(modifier = Modifier.fillMaxSize()) {
        // Fixed header
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.primary)
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = strings.tutorialTitle,
                    color = AppTheme.colors.background,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // The icon button is shrunk to 32dp and uses a text glyph instead of an icon. It
                // calls the same onDismiss as the footer button, so both ways of closing behave
                // the same.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.size(32.dp)
                ) {
                    Text("✕", color = AppTheme.colors.background, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        
        // Scrollable content
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 18.dp, vertical = 16.dp)
        ) {
            Text(
                text = strings.tutorialIntro,
                color = AppTheme.colors.textPrimary,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            
            // remember keyed on onActionClick keeps each card's click lambda the same object
            // across recompositions while the caller passes the same callback. A new callback
            // instance makes a new lambda, so a card never calls an outdated handler.
            NavigationItemCard(
                icon = Icons.Default.Build,
                title = strings.tutorialWorkshopsTitle,
                description = strings.tutorialWorkshopsDesc,
                goToSection = strings.tutorialGoToSection,
                onClick = remember(onActionClick) { { onActionClick(TutorialAction.TALLERES) } }
            )
            
            Spacer(modifier = Modifier.height(12.dp))
            
            NavigationItemCard(
                icon = Icons.Default.FormatPaint,
                title = strings.tutorialPaintTitle,
                description = strings.tutorialPaintDesc,
                goToSection = strings.tutorialGoToSection,
                onClick = remember(onActionClick) { { onActionClick(TutorialAction.PINTURA) } }
            )
            
            Spacer(modifier = Modifier.height(12.dp))
            
            NavigationItemCard(
                icon = Icons.Default.ShoppingCart,
                title = strings.tutorialPartsTitle,
                description = strings.tutorialPartsDesc,
                goToSection = strings.tutorialGoToSection,
                onClick = remember(onActionClick) { { onActionClick(TutorialAction.REPUESTOS) } }
            )
            
            Spacer(modifier = Modifier.height(12.dp))
            
            NavigationItemCard(
                icon = Icons.Default.LocalGasStation,
                title = strings.tutorialGasStationsTitle,
                description = strings.tutorialGasStationsDesc,
                goToSection = strings.tutorialGoToSection,
                onClick = remember(onActionClick) { { onActionClick(TutorialAction.BENCINERAS) } }
            )
            
            Spacer(modifier = Modifier.height(12.dp))
            
            NavigationItemCard(
                icon = Icons.Default.Person,
                title = strings.tutorialProfileTitle,
                description = strings.tutorialProfileDesc,
                goToSection = strings.tutorialGoToSection,
                onClick = remember(onActionClick) { { onActionClick(TutorialAction.PERFIL) } }
            )
            
            // The 18dp gap is larger than the 12dp gaps between section cards, which sets the
            // subscription card apart from the list above it.
            Spacer(modifier = Modifier.height(18.dp))
            
            // This card sends TutorialAction.SUBSCRIPTIONS through the same onActionClick as the
            // section cards, so the caller handles all six destinations in one place.
            SubscriptionsGuideCard(
                strings = strings,
                onClick = remember(onActionClick) { { onActionClick(TutorialAction.SUBSCRIPTIONS) } }
            )
            
            // Adds extra space after the last card, on top of the column's 16dp bottom padding,
            // before the fixed footer begins.
            Spacer(modifier = Modifier.height(12.dp))
        }
        
        // Fixed footer with button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colors.surface)
                .padding(horizontal = 18.dp, vertical = 14.dp)
        ) {
            // The footer sits outside the scrolling column, so this close button stays on screen
            // however far the cards are scrolled.
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.primary,
                    contentColor = AppTheme.colors.background
                )
            ) {
                Text(
                    text = strings.tutorialButton,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/** The guided tour: a dialog around [TutorialDialogContent] in the chosen language. */
@Composable
fun TutorialDialog(
    currentLanguage: AppLanguage,
    onDismiss: () -> Unit,
    onActionClick: (TutorialAction) -> Unit
) {
    // Turning off usePlatformDefaultWidth removes the platform's default dialog width limit.
    // Without it, the Surface's 94% width would be capped by that default.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The fractions are measured against the space the dialog window gives. For example, a
        // 400dp by 800dp window gives a 376dp by 704dp surface. clip rounds the surface's corners
        // so the header's background does not spill past them.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .fillMaxHeight(0.88f)
                .clip(RoundedCornerShape(20.dp)),
            color = AppTheme.colors.background
        ) {
            // AppStrings.get runs on every recomposition with the current language, so passing a
            // new currentLanguage redraws all text in that language.
            TutorialDialogContent(
                strings = AppStrings.get(currentLanguage),
                onDismiss = onDismiss,
                onActionClick = onActionClick
            )
        }
    }
}

/** One section of the tour: icon, title, what it offers and a "go to section" link. */
@Composable
private fun NavigationItemCard(
    icon: ImageVector,
    title: String,
    description: String,
    goToSection: String,
    onClick: () -> Unit
) {
    // The whole card is clickable, so a tap anywhere on it fires onClick, not only a tap on the
    // arrow text.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, AppTheme.colors.border)
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(AppTheme.colors.primary.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                // A null contentDescription makes accessibility services skip the icon; the title
                // text next to it is what gets read out.
                Icon(imageVector = icon, contentDescription = null, tint = AppTheme.colors.primary)
            }
            // The weight lets the text column take the width left after the 40dp icon box and the
            // 12dp gap, so a long description wraps instead of pushing the card wider.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = AppTheme.colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(
                    text = description,
                    color = AppTheme.colors.textMuted,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
                // The "go to section" link is plain text with an arrow appended, not its own
                // button. Tapping it reaches the card's clickable like any other part of the card.
                Text(
                    text = "$goToSection →",
                    color = AppTheme.colors.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }
        }
    }
}

/** The closing card of the tour: what the workshop plans give, and a link to them. */
@Composable
private fun SubscriptionsGuideCard(
    strings: AppStrings.Strings,
    onClick: () -> Unit
) {
    // The primary color at 12% alpha with a primary border makes this card stand out from the
    // surface-colored section cards above it, while it uses the same shape and whole-card click
    // area.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.primary.copy(alpha = 0.12f)),
        border = BorderStroke(1.dp, AppTheme.colors.primary)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            // The star is added in code in front of the localized title, so each language's string
            // holds only the words.
            Text(
                text = "⭐ " + strings.tutorialSubscriptionsTitle,
                color = AppTheme.colors.primary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = strings.tutorialSubscriptionsDesc,
                color = AppTheme.colors.textPrimary,
                fontSize = 13.sp,
                lineHeight = 18.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
            // The arrow suffix matches the "go to section" link style of the section cards; the
            // link text itself comes from the strings.
            Text(
                text = "${strings.tutorialSubscriptionsButton} →",
                color = AppTheme.colors.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 6.dp)
            )
        }
    }
}
