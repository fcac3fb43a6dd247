/*
 * Builds the settings dialog, scales its text by the chosen UI scale, handles the
 * location-permission request, and hosts the terms and feedback sub-dialogs. SettingsDialog
 * resolves the strings, a scroll state and two visibility flags. It then hands them with every
 * callback to SettingsDialogContent, inside a Dialog that provides a rescaled LocalDensity and
 * LocalUiScale. requestGpsLocation either calls the fetch callback at once or launches the
 * permission prompt, whose result handler in SettingsDialog calls the same callback if either
 * permission is granted. The sub-dialogs appear when the content sets the shared flags to true,
 * and they close by resetting them.
 */
package com.galvelin.app.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.ui.theme.LocalUiScale
import com.galvelin.app.viewmodel.ThemeMode
import com.galvelin.app.viewmodel.UiScale
import com.google.firebase.auth.FirebaseUser

/**
 * Diálogo de configuración de la app.
 */
@Composable
fun SettingsDialog(
    currentLanguage: AppLanguage,
    currentUiScale: UiScale,
    currentThemeMode: ThemeMode,
    currentCountry: Country?,
    selectedCountryCode: String,
    isRealTimeGpsActive: Boolean,
    onLanguageSelected: (AppLanguage) -> Unit,
    onUiScaleSelected: (UiScale) -> Unit,
    onThemeModeSelected: (ThemeMode) -> Unit,
    onChangeCountryClick: () -> Unit,
    onRealTimeGpsFetch: () -> Unit,
    onDisableRealTimeGps: () -> Unit,
    onResetFilters: () -> Unit,
    onRegisterWorkshopClick: () -> Unit,
    onSubscriptionClick: () -> Unit,
    onDismiss: () -> Unit,
    isWorkshopUser: Boolean = false,
    myWorkshop: Mechanic? = null,
    onWorkshopDashboardClick: ((Mechanic) -> Unit)? = null,
    isAdmin: Boolean = false,
    onAdminDashboardClick: (() -> Unit)? = null,
    currentUser: FirebaseUser? = null,
    onLogoutClick: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val s = AppStrings.get(currentLanguage)

    val scrollState = rememberScrollState()
    // Both flags go to SettingsDialogContent as MutableState so it can set them to true; only the
    // sub-dialogs' onDismiss lambdas set them back to false.
    val showTermsDialog = remember { mutableStateOf(false) }
    val showFeedbackDialog = remember { mutableStateOf(false) }

    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val fineLocationGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
        val coarseLocationGranted = permissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false

        // Coarse location alone is enough to start the fetch; the toast appears only when both are
        // denied.
        if (fineLocationGranted || coarseLocationGranted) {
            onRealTimeGpsFetch()
        } else {
            Toast.makeText(context, s.gpsPermissionDeniedToast, Toast.LENGTH_SHORT).show()
        }
    }

    // Reescalamos la densidad y exponemos [LocalUiScale] dentro del diálogo.
    val baseDensity = LocalDensity.current
    // Only fontScale is multiplied, so dp sizes stay the same while sp text grows. For example, a
    // base fontScale of 1.0 with a factor of 1.2 gives 1.2, so 16.sp text renders like 19.2 sp.
    // Keying on both inputs recomputes it when the system density or the chosen scale changes.
    val scaledDensity = remember(baseDensity, currentUiScale) {
        Density(
            density = baseDensity.density,
            fontScale = baseDensity.fontScale * currentUiScale.factor
        )
    }

    // Turning off the platform default width lets the content choose its own width instead of the
    // narrow system dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        CompositionLocalProvider(
            LocalDensity provides scaledDensity,
            LocalUiScale provides currentUiScale.factor
        ) {
            // Null optional callbacks are replaced with empty lambdas, so the content always gets
            // non-null handlers, and the admin, workshop-dashboard and logout actions do nothing
            // when the caller gives none.
            SettingsDialogContent(
                scrollState = scrollState,
                isAdmin = isAdmin,
                onResetFilters = onResetFilters,
                onDismiss = onDismiss,
                currentUser = currentUser,
                onLogoutClick = onLogoutClick ?: {},
                strings = s,
                isRealTimeGpsActive = isRealTimeGpsActive,
                onDisableRealTimeGps = onDisableRealTimeGps,
                context = context,
                onRealTimeGpsFetch = onRealTimeGpsFetch,
                locationPermissionLauncher = locationPermissionLauncher,
                onChangeCountryClick = onChangeCountryClick,
                selectedCountryCode = selectedCountryCode,
                currentCountry = currentCountry,
                currentUiScale = currentUiScale,
                currentLanguage = currentLanguage,
                onUiScaleSelected = onUiScaleSelected,
                onLanguageSelected = onLanguageSelected,
                showTermsDialogState = showTermsDialog,
                onAdminDashboardClick = onAdminDashboardClick ?: {},
                isWorkshopUser = isWorkshopUser,
                onWorkshopDashboardClick = onWorkshopDashboardClick ?: {},
                myWorkshop = myWorkshop,
                onRegisterWorkshopClick = onRegisterWorkshopClick,
                onSubscriptionClick = onSubscriptionClick,
                showFeedbackDialogState = showFeedbackDialog
            )
        }
    }

    // These dialogs are composed outside the settings Dialog and its provider, so they do not
    // inherit scaledDensity or the LocalUiScale given above; each opens its own Dialog window.
    if (showTermsDialog.value) {
        TermsAndConditionsDialog(
            currentLanguage = currentLanguage,
            onDismiss = { showTermsDialog.value = false }
        )
    }

    if (showFeedbackDialog.value) {
        SuggestionsBoxDialog(
            currentLanguage = currentLanguage,
            onDismiss = { showFeedbackDialog.value = false }
        )
    }
}

/** Verifica permisos de GPS y lanza la petición u ejecuta el callback de ubicación. */
internal fun requestGpsLocation(
    context: Context,
    onRealTimeGpsFetch: () -> Unit,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) {
    val hasFineLocation = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    val hasCoarseLocation = ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    // Both permissions are requested together; the result goes to the launcher's callback in
    // SettingsDialog, not back to this function.
    if (!hasFineLocation && !hasCoarseLocation) {
        locationPermissionLauncher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    } else {
        // Holding either permission already skips the system prompt.
        onRealTimeGpsFetch()
    }
}

/**
 * Takes the scale factor from LocalUiScale rather than a parameter, so the text scaling follows
 * whatever factor the calling composition provides. It rescales only fontScale, keeping density,
 * in the same way as the settings dialog.
 */
@Composable
fun TermsAndConditionsDialog(
    currentLanguage: AppLanguage,
    onDismiss: () -> Unit
) {
    val s = AppStrings.get(currentLanguage)
    val termsScrollState = rememberScrollState()
    
    // Scale density by the current UI scale factor
    val factor = LocalUiScale.current
    val baseDensity = LocalDensity.current
    // Remembered per density and factor, so a change to either rebuilds the scaled Density on the
    // next recomposition.
    val scaledDensity = remember(baseDensity, factor) {
        Density(
            density = baseDensity.density,
            fontScale = baseDensity.fontScale * factor
        )
    }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Only LocalDensity is provided here; LocalUiScale is not provided again, so the content
        // reads the caller's value.
        CompositionLocalProvider(LocalDensity provides scaledDensity) {
            TermsAndConditionsDialogContent(
                termsScrollState = termsScrollState,
                onDismiss = onDismiss,
                s = s
            )
        }
    }
}
