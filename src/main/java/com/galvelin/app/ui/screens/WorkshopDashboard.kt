/*
 * Draws the workshop owner's dashboard as a full-screen dialog and, as a second Dialog, the
 * verification request. WorkshopDashboard owns all mutable state: the open tab, whether the
 * request is shown, its error text, the tax id, three photo addresses, and one gallery launcher
 * per photo that writes the picked content URI into its slot. DashboardBody gets only the tab
 * index and callbacks, so a tab click travels back up through onTabSelected, and its request
 * button clears the error and raises showVerifyDialog. The request dialog then hands every state
 * holder and launcher to WorkshopDashboardVerificationContent, which reads and writes them
 * directly.
 */
package com.galvelin.app.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.Review
import com.galvelin.app.ui.theme.AppTheme

/**
 * The workshop owner's dashboard over the whole screen: the Firestore counters (views,
 * recommendations, completed services), a button that logs one more completed service, the
 * verification ("Check Azul") status with its request dialog, and the workshop's reviews in two
 * tabs (summary with the latest ones, and every driver and client). mechanic is null only when the
 * directory is empty.
 */
@Composable
fun WorkshopDashboard(
    mechanic: Mechanic?,
    currentLanguage: AppLanguage,
    onDismiss: () -> Unit,
    onRequestVerification: (String, String, List<String>) -> Unit,
    onTrackCompletedService: (String) -> Unit
) {
    // Texts for the language the caller passes, read again on each recomposition, so a language
    // change shows on the next frame.
    val s = AppStrings.get(currentLanguage)
    // Index of the open tab: 0 is the summary, 1 the drivers list. DashboardBody only tests for 0,
    // so any other value renders the drivers content.
    val selectedTab = remember { mutableStateOf(0) }

    // State of the verification dialog, owned here and handed to WorkshopDashboardVerificationContent.
    val showVerifyDialog = remember { mutableStateOf(false) }
    // Empty means no error. It is cleared when a photo is picked and each time the request is
    // opened, so a message from an earlier attempt never greets a new one.
    val verifyError = remember { mutableStateOf("") }
    // These are remembered at this level, not inside the request dialog, so hiding the dialog does
    // not drop them; the open path below resets only verifyError.
    val verifyTaxId = remember { mutableStateOf("") }
    val verifyPhoto1 = remember { mutableStateOf("") }
    val verifyPhoto2 = remember { mutableStateOf("") }
    val verifyPhoto3 = remember { mutableStateOf("") }
    // GetContent hands back null when the user leaves the picker without choosing, and then the
    // slot and the error stay as they were. A chosen image replaces the slot's text with its
    // content URI string.
    val verifyPhoto1Launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) { verifyPhoto1.value = uri.toString(); verifyError.value = "" }
    }
    // Same behaviour as the first launcher, writing the second slot.
    val verifyPhoto2Launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) { verifyPhoto2.value = uri.toString(); verifyError.value = "" }
    }
    // Same behaviour again, for the third slot.
    val verifyPhoto3Launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) { verifyPhoto3.value = uri.toString(); verifyError.value = "" }
    }

    // usePlatformDefaultWidth = false lets the Surface fill the whole screen instead of the
    // platform's narrow dialog width. A back press or outside tap calls onDismiss, the same
    // callback as the close button.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = AppTheme.colors.background) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Header: title and, when present, the workshop name with its badge, then the
                // close button at the end.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 12.dp, bottom = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives this column the width left after the close button, so a
                    // long name cannot push the button off screen.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(s.dashboardTitle, color = AppTheme.colors.primary, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                        // With no mechanic the title still shows, only the name line is skipped.
                        if (mechanic != null) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(mechanic.name, color = AppTheme.colors.textPrimary, fontSize = 14.sp)
                                // The badge appears only for a verified workshop; its description
                                // reuses the verified status text.
                                if (mechanic.isVerified) {
                                    Spacer(Modifier.size(4.dp))
                                    Icon(Icons.Default.Verified, contentDescription = s.dashboardVerifiedStatus, tint = AppTheme.colors.verified, modifier = Modifier.size(16.dp))
                                }
                            }
                        }
                    }
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Default.Close, contentDescription = s.close, tint = AppTheme.colors.textPrimary)
                    }
                }

                // A null mechanic gets a centered message and nothing else: no tabs, counters or
                // request button, so the request dialog below cannot be opened either.
                if (mechanic == null) {
                    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
                        Text(s.dashboardNoWorkshop, color = AppTheme.colors.textMuted, textAlign = TextAlign.Center)
                    }
                } else {
                    // The trailing lambda is the request button's click: it clears any earlier
                    // error before showing the dialog.
                    DashboardBody(mechanic, s, selectedTab.value, { selectedTab.value = it }, onTrackCompletedService) {
                        verifyError.value = ""
                        showVerifyDialog.value = true
                    }
                }
            }
        }
    }

    // The null check also lets mechanic be passed as a non-null target. If mechanic turns null
    // while the flag is true the dialog disappears but the flag stays set, so it comes back once a
    // mechanic is present again.
    if (showVerifyDialog.value && mechanic != null) {
        // Dismissing only lowers the flag; the typed tax id and photo addresses remain for the
        // next opening.
        Dialog(onDismissRequest = { showVerifyDialog.value = false }) {
            Card(
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
                modifier = Modifier.border(1.dp, AppTheme.colors.border, RoundedCornerShape(16.dp))
            ) {
                // The MutableState holders themselves are passed, not their values, so writes made
                // inside the content land in the state owned above.
                WorkshopDashboardVerificationContent(
                    target = mechanic,
                    showVerifyDialog = showVerifyDialog,
                    verifyError = verifyError,
                    verifyTaxId = verifyTaxId,
                    verifyPhoto1 = verifyPhoto1,
                    verifyPhoto2 = verifyPhoto2,
                    verifyPhoto3 = verifyPhoto3,
                    verifyPhoto1Launcher = verifyPhoto1Launcher,
                    verifyPhoto2Launcher = verifyPhoto2Launcher,
                    verifyPhoto3Launcher = verifyPhoto3Launcher,
                    onRequestVerification = onRequestVerification
                )
            }
        }
    }
}

/** Tabs, counters, actions and reviews of a workshop's dashboard. */
@Composable
private fun DashboardBody(
    mechanic: Mechanic,
    s: AppStrings.Strings,
    selectedTab: Int,
    onTabSelected: (Int) -> Unit,
    onTrackCompletedService: (String) -> Unit,
    onRequestVerificationClick: () -> Unit
) {
    // Two fixed tabs; selectedTab is the index chosen through onTabSelected.
    TabRow(
        selectedTabIndex = selectedTab,
        containerColor = AppTheme.colors.background,
        contentColor = AppTheme.colors.primary
    ) {
        Tab(selected = selectedTab == 0, onClick = { onTabSelected(0) }, text = { Text(s.dashboardSummaryTab) })
        Tab(selected = selectedTab == 1, onClick = { onTabSelected(1) }, text = { Text(s.dashboardDriversTab) })
    }

    // safeReviews is read once per composition and serves both tabs.
    val reviews = mechanic.safeReviews
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Summary tab, top to bottom: three counters, the completed-service button, the
        // verification card, then at most three reviews.
        if (selectedTab == 0) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    // Each card gets weight(1f), so the three share the row's width equally
                    // whatever their digits.
                    DashboardMetric(mechanic.viewsCount, s.dashboardViews, Modifier.weight(1f))
                    DashboardMetric(mechanic.recommendationsCount, s.dashboardRecommendations, Modifier.weight(1f))
                    DashboardMetric(mechanic.completedServicesCount, s.dashboardCompletedServices, Modifier.weight(1f))
                }
            }
            item {
                // The click only reports the id; the counter above reads
                // mechanic.completedServicesCount, so the new number shows once the caller passes
                // an updated Mechanic.
                Button(
                    onClick = { onTrackCompletedService(mechanic.id) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.success)
                ) {
                    Icon(Icons.Default.CheckCircle, contentDescription = null, modifier = Modifier.size(18.dp))
                    Spacer(Modifier.size(6.dp))
                    Text(s.dashboardTrackService)
                }
            }
            item {
                // Opening the request goes through onRequestVerificationClick, which
                // WorkshopDashboard turns into clearing the error and showing the dialog.
                DashboardVerificationRow(
                    mechanic = mechanic,
                    s = s,
                    onRequestClick = onRequestVerificationClick
                )
            }
            item {
                Text(s.dashboardLatestReviews, color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            }
            // take(3) keeps the first three reviews in their stored order; with 0 reviews the
            // empty line shows, with 1 or 2 just those appear.
            reviewsOrEmpty(reviews.take(3), s.dashboardNoReviews) { latest ->
                // Keys stay the default (the position): reviews have no id and may repeat.
                items(
                    count = latest.size,
                    contentType = ReviewContentTypeLambda(ReviewNullLambda, latest)
                ) { index -> ReviewItemContent(latest)(this, index) }
            }
        } else {
            // Drivers tab: a count line, then every review.
            item {
                // The count line shows even at zero, followed by the empty-reviews line.
                Text(s.dashboardReviewCount(reviews.size), color = AppTheme.colors.textMuted, fontSize = 13.sp)
            }
            reviewsOrEmpty(reviews, s.dashboardNoReviews) { all ->
                items(
                    count = all.size,
                    contentType = DriverReviewContentTypeLambda(DriverReviewNullLambda, all)
                ) { index -> DriverReviewItemContent(all)(this, index) }
            }
        }
    }
}

/** The list's reviews through [content], or one line saying there are none. */
private fun LazyListScope.reviewsOrEmpty(reviews: List<Review>, emptyText: String, content: LazyListScope.(List<Review>) -> Unit) {
    // An empty list adds one muted text item and never calls content, so content always receives
    // at least one review.
    if (reviews.isEmpty()) {
        item { Text(emptyText, color = AppTheme.colors.textMuted, fontSize = 13.sp) }
    } else {
        content(reviews)
    }
}

/**
 * One counter card: the value in large primary text above a small centered label. The Long goes
 * through toString, so no grouping separators are added: 12345 shows as 12345.
 */
@Composable
private fun DashboardMetric(value: Long, label: String, modifier: Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, AppTheme.colors.border)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp, horizontal = 6.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(value.toString(), color = AppTheme.colors.primary, fontWeight = FontWeight.Bold, fontSize = 22.sp)
            Spacer(Modifier.height(2.dp))
            // Centered small text, so a longer label wraps within the narrow card.
            Text(label, color = AppTheme.colors.textMuted, fontSize = 11.sp, textAlign = TextAlign.Center)
        }
    }
}

/** The workshop's verification status, and the request button while it is not verified. */
@Composable
private fun DashboardVerificationRow(mechanic: Mechanic, s: AppStrings.Strings, onRequestClick: () -> Unit) {
    // Card with a status line and, for workshops not yet verified, the request button.
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, AppTheme.colors.border)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon is the same for every state; only its tint tells verified from the
                // rest.
                Icon(
                    Icons.Default.Verified,
                    contentDescription = null,
                    tint = if (mechanic.isVerified) AppTheme.colors.verified else AppTheme.colors.textMuted,
                    modifier = Modifier.size(18.dp)
                )
                Spacer(Modifier.size(6.dp))
                Text(
                    when {
                        // isVerified is checked first, so a verified workshop shows the verified
                        // text whatever verificationStatus holds. Otherwise the string is compared
                        // exactly: "PENDING" and "REJECTED" get their own texts, and any other
                        // value, empty or lowercase included, reads as unverified.
                        mechanic.isVerified -> s.dashboardVerifiedStatus
                        mechanic.verificationStatus == "PENDING" -> s.dashboardPendingStatus
                        mechanic.verificationStatus == "REJECTED" -> s.dashboardRejectedStatus
                        else -> s.dashboardUnverifiedStatus
                    },
                    color = AppTheme.colors.textPrimary,
                    fontSize = 13.sp
                )
            }
            // The button shows for every state but verified, so it is there while a request is
            // pending or after a rejection.
            if (!mechanic.isVerified) {
                OutlinedButton(onClick = onRequestClick, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp)) {
                    Text(s.dashboardRequestVerification, color = AppTheme.colors.verified)
                }
            }
        }
    }
}
