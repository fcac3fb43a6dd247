/*
 * Shows a full-screen dialog that lists every SubscriptionPlan value, with a separate payment
 * dialog for the selected plan on top. The state lives in SubscriptionViewModel: the screen
 * collects activePlan, selectedPlan, isPaymentSheetOpen and paymentStatus as Compose state and
 * calls only view-model methods. Control runs from a plan card to selectPlan, then to the open
 * sheet, a payment button, an external page and a mark-redirected call. Payment pages open through
 * VIEW intents, and a failed launch shows a toast and skips the view-model call. The payment
 * dialog is composed outside the plans dialog, so it opens as its own window above it.
 */
package com.galvelin.app.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.PaymentStatus
import com.galvelin.app.model.SubscriptionPlan
import com.galvelin.app.ui.theme.AppTheme
import com.galvelin.app.viewmodel.SubscriptionViewModel

/**
 * The visibility plans (SubscriptionPlan) over the whole screen, and the payment sheet of the plan
 * chosen. Workshop accounts pay on the plan's Webpay, Flow or MACH page, which only moves the
 * status to PROCESSING: nothing here marks a plan paid, the active plan only ever comes from the
 * workshop's stored subscription. Client accounts are told the plans are for workshops and are
 * led to the registration.
 */
@Composable
fun SubscriptionPlansScreen(
    viewModel: SubscriptionViewModel,
    isWorkshopUser: Boolean,
    currentLanguage: AppLanguage,
    onDismiss: () -> Unit,
    onRegisterWorkshop: () -> Unit
) {
    val s = AppStrings.get(currentLanguage)
    // Any language other than ES counts as English here, so AppLanguage.EN gives true.
    val isEn = currentLanguage != AppLanguage.ES
    // Each collected flow recomposes the screen when it emits, which is how the view model's calls
    // show up in the plans list and the payment sheet.
    val activePlan by viewModel.activePlan.collectAsState()
    val selectedPlan by viewModel.selectedPlan.collectAsState()
    val isPaymentSheetOpen by viewModel.isPaymentSheetOpen.collectAsState()
    val paymentStatus by viewModel.paymentStatus.collectAsState()

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = AppTheme.colors.background) {
            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(s.plansTitle, color = AppTheme.colors.primary, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                        Text(s.plansSubtitle, color = AppTheme.colors.textMuted, fontSize = 12.sp)
                    }
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Default.Close, contentDescription = s.close, tint = AppTheme.colors.textPrimary)
                    }
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Client accounts get an extra first item leading to workshop registration.
                    // Workshop accounts see only the plans.
                    if (!isWorkshopUser) {
                        item {
                            Card(
                                shape = RoundedCornerShape(14.dp),
                                colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
                                border = BorderStroke(1.dp, AppTheme.colors.primary.copy(alpha = 0.4f))
                            ) {
                                WorkshopPlanCardContent(isEn = isEn, onRegisterWorkshop = onRegisterWorkshop)
                            }
                        }
                    }
                    // Every enum value is listed in declaration order, keyed by name so each item
                    // keeps its identity across recompositions. A plan is marked active by
                    // equality with activePlan, so a null activePlan marks none.
                    items(SubscriptionPlan.values().toList(), key = { it.name }) { plan ->
                        PlanCard(plan = plan, isActive = plan == activePlan, s = s, onChoose = { viewModel.selectPlan(plan) })
                    }
                }
            }
        }
    }

    // The delegated property is copied to a local val so the null check below can smart-cast it.
    val plan = selectedPlan
    // Both conditions are required: an open sheet with no selected plan renders nothing.
    if (isPaymentSheetOpen && plan != null) {
        SubscriptionPaymentSheet(
            plan = plan,
            paymentStatus = paymentStatus,
            isWorkshopUser = isWorkshopUser,
            isEn = isEn,
            s = s,
            viewModel = viewModel,
            onRegisterWorkshop = onRegisterWorkshop
        )
    }
}

@Composable
private fun PlanCard(plan: SubscriptionPlan, isActive: Boolean, s: AppStrings.Strings, onChoose: () -> Unit) {
    // Plans with a savings badge get a primary-coloured border, and the others get the plain
    // border colour.
    Card(
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
        border = BorderStroke(1.dp, if (plan.savingsBadge != null) AppTheme.colors.primary else AppTheme.colors.border)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            plan.savingsBadge?.let { badge ->
                Text(
                    badge,
                    color = AppTheme.colors.background,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(AppTheme.colors.primary).padding(horizontal = 8.dp, vertical = 2.dp)
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(plan.title, color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Bold, fontSize = 17.sp, modifier = Modifier.weight(1f))
                if (isActive) {
                    Text(s.planActive, color = AppTheme.colors.success, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                }
            }
            // The price and the duration text share one line, with the duration text built by
            // s.planDuration from durationDays.
            Text("${plan.priceFormatted} · ${s.planDuration(plan.durationDays)}", color = AppTheme.colors.primary, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            plan.features.forEach { feature ->
                Text("✓ $feature", color = AppTheme.colors.textMuted, fontSize = 13.sp)
            }
            Button(
                onClick = onChoose,
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = AppTheme.colors.background)
            ) { Text(s.planChoose(plan.title), fontWeight = FontWeight.Bold) }
        }
    }
}

/**
 * Payment of one plan. Client accounts get PaymentSimulationRegisterContent instead of the
 * payment buttons.
 */
@Composable
private fun SubscriptionPaymentSheet(
    plan: SubscriptionPlan,
    paymentStatus: PaymentStatus,
    isWorkshopUser: Boolean,
    isEn: Boolean,
    s: AppStrings.Strings,
    viewModel: SubscriptionViewModel,
    onRegisterWorkshop: () -> Unit
) {
    val context = LocalContext.current
    // A back press or an outside tap closes the sheet through closePaymentSheet.
    Dialog(onDismissRequest = viewModel::closePaymentSheet) {
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.surface),
            border = BorderStroke(1.dp, AppTheme.colors.border)
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(s.paymentTitle(plan.title), color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                Text(plan.priceFormatted, color = AppTheme.colors.primary, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                // The account type is checked before the status, so client accounts never see the
                // processing text or the payment buttons, whatever paymentStatus is.
                if (!isWorkshopUser) {
                    with(PaymentSimulationRegisterContent(isEn, viewModel, onRegisterWorkshop)) { Content() }
                } else if (paymentStatus == PaymentStatus.PROCESSING) {
                    Text(s.subscriptionProcessing, color = AppTheme.colors.warning, fontSize = 13.sp, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                    Button(
                        onClick = viewModel::resetFlow,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp)
                    ) { Text(s.close) }
                } else {
                    PaymentButton(s.payWithWebpay) {
                        // The view-model call runs only when an activity was actually started.
                        if (openPaymentPage(context, plan.webpayUrl, s.noAppToOpen)) viewModel.markRedirectedToWebpay()
                    }
                    PaymentButton(s.payWithFlow) {
                        if (openPaymentPage(context, plan.flowUrl, s.noAppToOpen)) viewModel.markRedirectedToFlow()
                    }
                    // Because of the || short-circuit, machAppUrl is tried first with no toast, so
                    // a missing app is silent. machUrl is tried only if that launch fails, and it
                    // shows the toast when it fails too. The view-model call runs if either launch
                    // succeeds.
                    PaymentButton(s.payWithMach) {
                        // The MACH app when it is installed, else MACH's web checkout.
                        if (openPaymentPage(context, plan.machAppUrl, null) || openPaymentPage(context, plan.machUrl, s.noAppToOpen)) {
                            viewModel.markRedirectedToWebpay()
                        }
                    }
                    Text(s.paymentNote, color = AppTheme.colors.textMuted, fontSize = 11.sp)
                }
                // Cancel is offered in every status except PROCESSING, and client accounts get it
                // too.
                if (paymentStatus != PaymentStatus.PROCESSING) {
                    OutlinedButton(onClick = viewModel::closePaymentSheet, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(10.dp)) {
                        Text(s.cancel)
                    }
                }
            }
        }
    }
}

@Composable
private fun PaymentButton(label: String, onClick: () -> Unit) {
    // Every payment button has a fixed 46.dp height and the same primary colours.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(46.dp),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = AppTheme.colors.background)
    ) { Text(label, fontWeight = FontWeight.Bold) }
}

/** Opens a payment page outside the app; false, with failureToast shown if given, when nothing can open it. */
private fun openPaymentPage(context: Context, url: String, failureToast: String?): Boolean = try {
    // Only ActivityNotFoundException is caught, so other exceptions from startActivity propagate
    // to the click handler.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    true
} catch (e: ActivityNotFoundException) {
    // The toast is skipped when failureToast is null, which keeps the first MACH attempt silent.
    if (failureToast != null) Toast.makeText(context, failureToast, Toast.LENGTH_SHORT).show()
    false
}
