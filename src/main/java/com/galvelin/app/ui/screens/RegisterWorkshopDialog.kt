package com.galvelin.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.PaymentStatus
import com.galvelin.app.ui.theme.AppTheme

/** Vehicle specialties a workshop can pick: the keys the directory's specialty filter uses, with their labels. */
internal fun registerWorkshopSpecialties(language: AppLanguage): List<Pair<String, String>> {
    val es = language == AppLanguage.ES
    return listOf(
        "autos" to if (es) "🚗 Autos" else "🚗 Cars",
        "motos" to if (es) "🏍️ Motos" else "🏍️ Motorcycles",
        "camionetas" to if (es) "🛻 Camionetas" else "🛻 Pickups & SUVs",
        "buses" to if (es) "🚌 Buses" else "🚌 Buses",
        "camiones" to if (es) "🚛 Camiones" else "🚛 Trucks",
        "maquinaria" to if (es) "🚜 Maquinaria" else "🚜 Machinery"
    )
}

/** Services a workshop can offer, stored in Spanish like the directory's data; the first is the default. */
internal val registerWorkshopServices = listOf(
    "Mecánica General",
    "Electricidad / Scanner",
    "Frenos y Suspensión",
    "Cambio de Aceite / Filtros",
    "Alineación y Balanceo",
    "Vulcanización",
    "Desabolladura y Pintura",
    "Aire Acondicionado",
    "Auxilio en Ruta",
    "Car Wash",
    "Repuestos Nuevos",
    "Revisión Técnica (PRT)"
)

/**
 * The workshop registration dialog (shown while MainViewModel.isRegisterDialogOpen). It owns the
 * form's state, the gallery pickers of the logo and the three photos, and the payment state, and
 * draws RegisterWorkshopContent. Registration is free while promo places are left (50 minus the
 * places listed, as HomeScreen counts them) or in a country exempt from dues; otherwise the form
 * goes on to the payment sheet. The terms link opens TermsAndConditionsDialog.
 */
@Composable
fun RegisterWorkshopDialog(
    currentLanguage: AppLanguage,
    currentCountry: Country?,
    countries: List<Country>,
    activeCities: (String) -> List<String>,
    allMechanicsList: List<Mechanic>,
    currentUserEmail: String?,
    currentUserId: String?,
    userLocation: Pair<Double, Double>?,
    userProfileIcon: Int?,
    onRegister: (Mechanic) -> Unit,
    isAddressRegistered: (String) -> Boolean,
    onDismiss: () -> Unit
) {
    val strings = AppStrings.get(currentLanguage)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val startCountry = currentCountry ?: countries.first()

    val showPaymentSheet = remember { mutableStateOf(false) }
    val paymentStatus = remember { mutableStateOf(PaymentStatus.IDLE) }
    val pendingMechanic = remember { mutableStateOf<Mechanic?>(null) }
    val showCountryDropdown = remember { mutableStateOf(false) }
    val selectedCountryCode = remember { mutableStateOf(startCountry.code) }
    val cityName = remember { mutableStateOf("") }
    val businessType = remember { mutableStateOf("mechanic") }
    val workshopName = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf("") }
    val ownerName = remember { mutableStateOf("") }
    val workshopEmail = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val whatsapp = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val currentLatitude = remember { mutableStateOf<Double?>(null) }
    val currentLongitude = remember { mutableStateOf<Double?>(null) }
    val showPreviewModal = remember { mutableStateOf(false) }
    val selectedSpecialties = remember { mutableStateListOf<String>() }
    val selectedServices = remember { mutableStateListOf<String>() }
    val is24h = remember { mutableStateOf(false) }
    val isHomeService = remember { mutableStateOf(false) }
    val schedule = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val logoUrl = remember { mutableStateOf("") }
    val requestVerification = remember { mutableStateOf(false) }
    val taxId = remember { mutableStateOf("") }
    val photo1 = remember { mutableStateOf("") }
    val photo2 = remember { mutableStateOf("") }
    val photo3 = remember { mutableStateOf("") }
    val website = remember { mutableStateOf("") }
    val instagram = remember { mutableStateOf("") }
    val facebook = remember { mutableStateOf("") }
    val xUrl = remember { mutableStateOf("") }
    val termsAccepted = remember { mutableStateOf(false) }
    val showTermsDialog = remember { mutableStateOf(false) }
    val priceLevel = remember { mutableStateOf("$$") }

    // A picked image is kept as its content URI.
    fun pickerInto(target: MutableState<String>): (Uri?) -> Unit = { uri -> if (uri != null) target.value = uri.toString() }
    val logoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), pickerInto(logoUrl))
    val photo1Launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), pickerInto(photo1))
    val photo2Launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), pickerInto(photo2))
    val photo3Launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), pickerInto(photo3))

    val country = countries.firstOrNull { it.code == selectedCountryCode.value } ?: startCountry
    val remainingPromoSlots = (50 - allMechanicsList.size).coerceAtLeast(0)
    val isPromoFree = remainingPromoSlots > 0 || AppStrings.isDuesExempt(selectedCountryCode.value)

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(modifier = Modifier.fillMaxSize(), color = AppTheme.colors.background) {
            RegisterWorkshopContent(
                strings = strings,
                scope = scope,
                onRegister = onRegister,
                context = context,
                onDismiss = onDismiss,
                country = country,
                countries = countries,
                activeCities = activeCities(country.code),
                userLocation = userLocation,
                language = currentLanguage,
                allSpecialties = registerWorkshopSpecialties(currentLanguage),
                allServices = registerWorkshopServices,
                isPromoFree = isPromoFree,
                remainingPromoSlots = remainingPromoSlots,
                currentUserEmail = currentUserEmail,
                currentUserId = currentUserId.orEmpty(),
                isAddressRegistered = isAddressRegistered,
                userProfileIcon = userProfileIcon,
                logoLauncher = logoLauncher,
                photo1Launcher = photo1Launcher,
                photo2Launcher = photo2Launcher,
                photo3Launcher = photo3Launcher,
                showPaymentSheetState = showPaymentSheet,
                paymentStatusState = paymentStatus,
                pendingMechanicState = pendingMechanic,
                showCountryDropdownState = showCountryDropdown,
                selectedCountryCodeState = selectedCountryCode,
                cityNameState = cityName,
                businessTypeState = businessType,
                workshopNameState = workshopName,
                errorMessageState = errorMessage,
                ownerNameState = ownerName,
                workshopEmailState = workshopEmail,
                phoneState = phone,
                whatsappState = whatsapp,
                addressState = address,
                currentLatitude = currentLatitude,
                currentLongitude = currentLongitude,
                showPreviewModal = showPreviewModal,
                selectedSpecialties = selectedSpecialties,
                selectedServices = selectedServices,
                is24hState = is24h,
                isHomeServiceState = isHomeService,
                schedule = schedule,
                description = description,
                logoUrl = logoUrl,
                requestVerification = requestVerification,
                taxId = taxId,
                photo1 = photo1,
                photo2 = photo2,
                photo3 = photo3,
                website = website,
                instagram = instagram,
                facebook = facebook,
                xUrl = xUrl,
                termsAccepted = termsAccepted,
                showTermsDialog = showTermsDialog,
                priceLevelState = priceLevel
            )
        }
    }

    if (showTermsDialog.value) {
        TermsAndConditionsDialog(currentLanguage = currentLanguage, onDismiss = { showTermsDialog.value = false })
    }
}
