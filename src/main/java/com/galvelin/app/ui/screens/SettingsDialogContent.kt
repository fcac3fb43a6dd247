/*
 * Builds the full-screen settings panel as a fixed header above a scrolling column of section
 * cards, and provides the card wrapper those sections share. The screen keeps no state of its own.
 * Every value it shows comes in as a parameter, and every action goes back out through a callback
 * or through one of the two MutableState flags it sets to true. Which cards appear depends on
 * isWorkshopUser and isAdmin, and the workshop card reads the subscription of myWorkshop to build
 * its status texts. Each section hands its rows as a content lambda to SettingsSection, which
 * draws the card, the header line and a bottom gap around them.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.auth.FirebaseUser
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.AppColors
import com.galvelin.app.viewmodel.UiScale

/**
 * The caller owns scrollState and the two dialog flags, so the scroll position and dialog
 * visibility live outside this function. context serves both the GPS request and opening links.
 */
@Composable
fun SettingsDialogContent(
    scrollState: ScrollState,
    isAdmin: Boolean,
    onResetFilters: () -> Unit,
    onDismiss: () -> Unit,
    currentUser: FirebaseUser?,
    onLogoutClick: () -> Unit,
    strings: AppStrings.Strings,
    isRealTimeGpsActive: Boolean,
    onDisableRealTimeGps: () -> Unit,
    context: Context,
    onRealTimeGpsFetch: () -> Unit,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    onChangeCountryClick: () -> Unit,
    selectedCountryCode: String,
    currentCountry: Country?,
    currentUiScale: UiScale,
    currentLanguage: AppLanguage,
    onUiScaleSelected: (UiScale) -> Unit,
    onLanguageSelected: (AppLanguage) -> Unit,
    showTermsDialogState: MutableState<Boolean>,
    onAdminDashboardClick: () -> Unit,
    isWorkshopUser: Boolean,
    onWorkshopDashboardClick: (Mechanic) -> Unit,
    myWorkshop: Mechanic?,
    onRegisterWorkshopClick: () -> Unit,
    onSubscriptionClick: () -> Unit,
    showFeedbackDialogState: MutableState<Boolean>
) {
    // Only the inner column scrolls, because it takes weight(1f) of the height left after the
    // header. The header therefore stays in place while the cards move.
    Column(modifier = Modifier.fillMaxSize()) {
        // Header — merge status bar
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.DarkBackground)
                .windowInsetsPadding(WindowInsets.statusBars)
        ) {
            // The Box draws its background before applying the status-bar insets padding. The dark
            // colour therefore runs behind the status bar, while this row starts below it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) gives the title all the width the close button leaves free, so a long
                // translated title wraps instead of pushing the button out.
                Text(
                    text = strings.settingsTitle,
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f)
                )
                // Closing only calls onDismiss; whether the panel stays visible is decided by the
                // caller.
                IconButton(onClick = onDismiss) {
                    Text("✕", color = Color.White, fontSize = 20.sp)
                }
            }
        }

        // The cards are separated by a fixed 14dp gap, and the scroll position is read from and
        // written to the caller's scrollState.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Card: Utente
            SettingsSection(title = strings.sectionUser, icon = "👤", sectionBg = AppColors.SectionUser) {
                // With no signed-in user the email line is an empty Text that still takes up its
                // padding.
                Text(
                    text = currentUser?.email ?: "",
                    color = AppColors.LightGray,
                    fontSize = 16.sp,
                    modifier = Modifier.padding(top = 6.dp, start = 12.dp, bottom = 4.dp)
                )
                // The logout row gets the accent title colour, and the actual sign-out is left to
                // onLogoutClick.
                SettingsRow(
                    icon = "🚪",
                    title = strings.logout,
                    subtitle = strings.logoutSubtitle,
                    onClick = onLogoutClick,
                    titleColor = AppColors.Accent
                )
            }

            // Card: Opzioni
            SettingsSection(title = strings.sectionOptions, icon = "🔧", sectionBg = AppColors.SectionOptions) {
                // The switch never flips itself. checked mirrors isRealTimeGpsActive, so it
                // changes only when the caller updates that value after one of the two callbacks
                // runs.
                ToggleRow(
                    icon = "📡",
                    title = strings.realTimeGps,
                    subtitle = strings.realTimeGpsSubtitle,
                    checked = isRealTimeGpsActive,
                    onCheckedChange = {
                        if (!it) {
                            // Always allow disabling
                            onDisableRealTimeGps()
                        } else {
                            // Turning it on is routed through requestGpsLocation, which receives
                            // the fetch callback and the permission launcher, instead of setting
                            // anything here.
                            requestGpsLocation(context, onRealTimeGpsFetch, locationPermissionLauncher)
                        }
                    }
                )
                // Falls back to the raw code when no Country is resolved. With currentCountry null
                // and code "it" the subtitle reads "it IT"; with a Country it shows the flag and
                // the name.
                ClickableRow(
                    icon = "🌍",
                    title = strings.changeCountry,
                    subtitle = (currentCountry?.flag ?: selectedCountryCode) + " " +
                            (currentCountry?.name ?: selectedCountryCode.uppercase()),
                    onClick = onChangeCountryClick
                )
            }

            // Card: Preferenze
            SettingsSection(title = strings.sectionPreferences, icon = "🎨", sectionBg = AppColors.SectionPreferences) {
                // The highlighted scale and language come from the current parameters, and a new
                // choice is only reported upward.
                ScaleSelectorRow(
                    strings = strings,
                    selectedScale = currentUiScale,
                    onScaleSelected = onUiScaleSelected
                )
                LanguageSelectorRow(
                    strings = strings,
                    selectedLanguage = currentLanguage,
                    onLanguageSelected = onLanguageSelected
                )
                ClickableRow(
                    icon = "🔄",
                    title = strings.resetFilters,
                    subtitle = strings.resetFiltersSubtitle,
                    onClick = onResetFilters
                )
            }

            // Card: Info
            SettingsSection(title = strings.sectionInfo, icon = "ℹ️", sectionBg = AppColors.SectionInfo) {
                // Only sets the shared flag to true. Whoever reads showTermsDialogState shows the
                // dialog, and nothing in this row sets it back to false.
                ClickableRow(
                    icon = "📋",
                    title = strings.termsAndConditions,
                    subtitle = strings.termsSubtitle,
                    onClick = { showTermsDialogState.value = true }
                )
                // enabled = false makes this a display-only row, and the empty onClick only fills
                // the required parameter.
                ClickableRow(
                    icon = "ℹ️",
                    title = strings.appInfo,
                    subtitle = "PitStop GO - v0.3.74.6 - Beta",
                    enabled = false,
                    onClick = {}
                )
                // Works like the terms row, using the feedback flag.
                ClickableRow(
                    icon = "💬",
                    title = strings.feedbackTitle,
                    subtitle = strings.feedbackSubtitle,
                    onClick = { showFeedbackDialogState.value = true }
                )
                // Opens an external page through openUrl, using the context passed to this screen.
                ClickableRow(
                    icon = "☕",
                    title = strings.supportTitle,
                    subtitle = strings.supportSubtitle,
                    onClick = { openUrl(context, "https://www.buymeacoffee.com/example") }
                )
            }

            // Card: Officina PRO (only for workshop users)
            if (isWorkshopUser) {
                // Shown whenever isWorkshopUser is true, even if myWorkshop has not been loaded
                // yet. Each row below handles a null workshop on its own.
                SettingsSection(title = "Officina PRO", icon = "🔧", sectionBg = AppColors.SectionWorkshop) {
                    // With myWorkshop null the tap does nothing, so onWorkshopDashboardClick only
                    // ever receives a non-null Mechanic.
                    ClickableRow(
                        icon = "📋",
                        title = "Gestione prenotazioni",
                        subtitle = "Dashboard officina PRO",
                        onClick = { myWorkshop?.let { onWorkshopDashboardClick(it) } }
                    )
                    // A null workshop shows the trial invitation. A workshop with no subscription,
                    // or with a status not listed, shows "Nessun abbonamento PRO".
                    ClickableRow(
                        icon = "💳",
                        title = "Gestisci abbonamento",
                        subtitle = myWorkshop?.let {
                            val sub = it.subscription
                            when (sub?.status) {
                                "trial" -> {
                                    // Remaining milliseconds are divided by 86,400,000, the
                                    // milliseconds in a day, and integer division floors the
                                    // result. For 2.5 days left, 216,000,000 / 86,400,000 = 2. Any
                                    // result under 1, including an endDate already past, is shown
                                    // as 1.
                                    val days = ((sub.endDate - System.currentTimeMillis()) / 86_400_000L).toInt().coerceAtLeast(1)
                                    "Trial gratuito — ${days}gg rimanenti"
                                }
                                "active" -> "PRO Attivo"
                                "expired" -> "PRO Scaduto"
                                "cancelled" -> "PRO Cancellato"
                                else -> "Nessun abbonamento PRO"
                            }
                        } ?: "Attiva il trial PRO",
                        onClick = onSubscriptionClick
                    )
                    // The plan row exists only once a workshop is loaded; otherwise nothing is
                    // drawn here.
                    myWorkshop?.let { workshop ->
                        val currentTier = workshop.subscription?.tier ?: ""
                        // The display name from PlanInfo.byTierId is used first. When that is
                        // null, the subscription status decides the text. For example, an
                        // unrecognised tier with status "active" shows "PRO Attivo", and an
                        // unknown status shows the raw tier, or "Nessun piano PRO" when the tier
                        // is empty.
                        SettingsRowStatic(
                            icon = "✨",
                            title = "Piano attuale",
                            subtitle = PlanInfo.byTierId(currentTier)?.displayName
                                ?: run {
                                    val status = workshop.subscription?.status
                                    when (status) {
                                        "trial"     -> "Trial gratuito"
                                        "active"    -> "PRO Attivo"
                                        "expired"   -> "PRO Scaduto"
                                        "cancelled" -> "PRO Cancellato"
                                        else        -> if (currentTier.isNotEmpty()) currentTier else "Nessun piano PRO"
                                    }
                                }
                        )
                    }
                }
            }

            // Card: Admin (only for admin)
            if (isAdmin) {
                // The admin card has a single row, and navigation is left to
                // onAdminDashboardClick.
                SettingsSection(title = "Admin", icon = "👤", sectionBg = AppColors.SectionAdmin) {
                    ClickableRow(
                        icon = "👤",
                        title = "Pannello Admin",
                        subtitle = "Gestisci richieste PRO (admin)",
                        onClick = onAdminDashboardClick
                    )
                }
            }

            // Register officina CTA (hidden for admin)
            if (!isAdmin) Button(
                onClick = onRegisterWorkshopClick,
                modifier = Modifier.fillMaxWidth().height(44.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.Primary),
                shape = RoundedCornerShape(12.dp)
            ) {
                // The only condition on this button is !isAdmin, so workshop users see it too.
                Text(
                    "📋  Registra la tua officina",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color.White
                )
            }

            // Credits
            Text(
                text = "Data sync via Data Transport Italia",
                fontSize = 12.sp,
                color = AppColors.TextTertiary,
                modifier = Modifier
                    .padding(start = 12.dp, top = 8.dp, bottom = 4.dp)
                    .fillMaxWidth()
                    .clickable { openUrl(context, "https://www.dataportiavlc.gov.it") }
            )

            // This fixed gap keeps the credits line from sitting directly on the bottom edge.
            Spacer(modifier = Modifier.height(20.dp))
            // navigationBarsPadding adds the navigation bar height on top of the 8dp, so the last
            // item can scroll clear of the system bar.
            Spacer(modifier = Modifier.navigationBarsPadding().height(8.dp))
        }
    }
}

/**
 * A reusable card wrapper. sectionBg defaults to the user-section colour and description is
 * optional.
 */
@Composable
fun SettingsSection(
    title: String,
    icon: String,
    sectionBg: Color = AppColors.SectionUser,
    description: String? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The 1dp subtle border keeps cards apart when a section colour is close to the screen
    // background.
    Card(
        colors = CardDefaults.cardColors(containerColor = sectionBg),
        shape = RoundedCornerShape(14.dp),
        modifier = Modifier.fillMaxWidth(),
        border = BorderStroke(1.dp, AppColors.BorderSubtle)
    ) {
        // The header joins icon, title and optional description. With description "x" and title
        // "User" it reads "👤 User  ·  x". Every call in this screen omits description, so only
        // icon and title appear.
        Column(modifier = Modifier.fillMaxWidth()) {
            // Section header: title + description on same line
            Text(
                text = "$icon $title" + if (description != null) "  ·  $description" else "",
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                color = AppColors.TextSection,
                letterSpacing = 1.sp,
                modifier = Modifier.padding(start = 12.dp, top = 7.dp, bottom = 0.dp)
            )
            // content runs in this Column's ColumnScope, so rows stack under the header and can
            // use column modifiers such as weight.
            content()
            // A trailing 4dp gap so the last row does not touch the card's bottom edge.
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}
