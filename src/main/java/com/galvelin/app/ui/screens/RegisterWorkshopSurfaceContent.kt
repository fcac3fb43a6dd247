/*
 * Renders the workshop registration form as a rounded card whose scrolling list is built from a
 * fixed series of section builders: header, location hint, country, business data, location,
 * preview, specialties and services, details, social links, media, verification, terms and submit.
 * Every field the form edits arrives through the constructor as a MutableState or
 * SnapshotStateList, and each section gets the state objects it reads or writes. Several sections
 * share the same objects, so a value set in one, such as the address or a photo, shows in the
 * others that read it on the next recomposition. The submit section takes in nearly all of that
 * state, along with the payment sheet, payment status and pending mechanic holders. Nothing is
 * stored in the class itself beyond these references, so the caller that creates the states owns
 * the form's lifetime and reset.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.PaymentStatus
import com.galvelin.app.ui.theme.AppTheme
import kotlinx.coroutines.CoroutineScope

/**
 * Surface de RegisterWorkshopDialog que renderiza el formulario como una
 * card overlay encima de todo lo demás.
 */
internal class RegisterWorkshopSurfaceContent(
    private val strings: AppStrings.Strings,
    private val scope: CoroutineScope,
    private val onRegister: (Mechanic) -> Unit,
    private val context: Context,
    private val currentCountry: Country,
    private val countries: List<Country>,
    private val currentLanguage: AppLanguage,
    private val userLocation: Pair<Double, Double>?,
    private val allSpecialties: List<Pair<String, String>>,
    private val allServices: List<String>,
    private val logoLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val photo1Launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val photo2Launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val photo3Launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val isPromoFree: Boolean,
    private val isAddressRegistered: (String) -> Boolean,
    private val currentUserEmail: String,
    private val userProfileIcon: Int?,
    private val currentUserId: String,
    private val onDismiss: () -> Unit,
    private val showPaymentSheet: MutableState<Boolean>,
    private val paymentStatus: MutableState<PaymentStatus>,
    private val pendingMechanic: MutableState<Mechanic?>,
    private val showCountryDropdown: MutableState<Boolean>,
    private val selectedCountryCode: MutableState<String>,
    private val cityName: MutableState<String>,
    private val businessType: MutableState<String>,
    private val workshopName: MutableState<String>,
    private val errorMessage: MutableState<String>,
    private val ownerName: MutableState<String>,
    private val workshopEmail: MutableState<String>,
    private val phone: MutableState<String>,
    private val whatsapp: MutableState<String>,
    private val address: MutableState<String>,
    private val currentLatitude: MutableState<Double?>,
    private val currentLongitude: MutableState<Double?>,
    private val showPreviewModal: MutableState<Boolean>,
    private val selectedSpecialties: SnapshotStateList<String>,
    private val selectedServices: SnapshotStateList<String>,
    private val is24h: MutableState<Boolean>,
    private val isHomeService: MutableState<Boolean>,
    private val schedule: MutableState<String>,
    private val description: MutableState<String>,
    private val logoUrl: MutableState<String>,
    private val requestVerification: MutableState<Boolean>,
    private val taxId: MutableState<String>,
    private val photo1: MutableState<String>,
    private val photo2: MutableState<String>,
    private val photo3: MutableState<String>,
    private val website: MutableState<String>,
    private val instagram: MutableState<String>,
    private val facebook: MutableState<String>,
    private val xUrl: MutableState<String>,
    private val termsAccepted: MutableState<Boolean>,
    private val showTermsDialog: MutableState<Boolean>,
    private val remainingPromoSlots: Int,
    private val priceLevel: MutableState<String>,
) {

    // Declared as the invoke operator so a caller can build the object and then call it like a
    // composable function. It reads several state values, such as the terms flag, the city name
    // and the selected country code, while it runs. Changes to any of them make Compose run it
    // again, and the submit section then gets fresh arguments.
    @Composable
    operator fun invoke() {
        // Takes 94% of the available width and 92% of the height, so the card leaves a visible
        // margin around it. For example, a 400dp wide parent gives a 376dp card. The clip and the
        // border use the same 24dp rounded shape, so the content is cut to the same corners the
        // outline draws, and the theme background colour fills the card.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .fillMaxHeight(0.92f)
                .clip(RoundedCornerShape(24.dp))
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(24.dp)),
            color = AppTheme.colors.background
        ) {
            // The content lambda of a LazyColumn builds a list and is not itself composable. Every
            // section below is therefore called as a list builder that adds its own items, not as
            // composable content. The 24dp padding insets all items from the card edge, and
            // spacedBy puts 14dp between consecutive items. The form values these sections edit
            // are held in the state objects passed into this class rather than inside the items,
            // so a section scrolled out of view and disposed does not lose what was typed into it.
            LazyColumn(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {

                // Comes first so the title row and its close action, wired to onDismiss, sit at
                // the top of the list. Dismissing only calls back to the owner, and the form state
                // stays in whatever holders the caller keeps.
                RegisterWorkshopHeader(
                    strings = strings,
                    onDismiss = onDismiss,
                )

                    // A single item placed under the header. Its 20dp bottom padding is added on
                    // top of the list's 14dp spacing, so about 34dp separates the hint from the
                    // country section that follows.
                    item { Text(strings.workshopLocationHint, style = MaterialTheme.typography.labelSmall, color = AppTheme.colors.textMuted, modifier = Modifier.padding(top = 2.dp, bottom = 20.dp)) }

                    // ── 1. PAÍS ────────────────────────────────────────────
                    RegisterWorkshopCountrySection(
                        strings = strings,
                        countries = countries,
                        currentCountry = currentCountry,
                        currentLanguage = currentLanguage,
                        showCountryDropdown = showCountryDropdown,
                        selectedCountryCode = selectedCountryCode,
                        cityName = cityName,
                    )

                    // ── 2. DATOS DEL NEGOCIO ───────────────────────────────
                    RegisterWorkshopBusinessSection(
                        strings = strings,
                        contentBlock = RegisterWorkshopContentBlock(
                            businessType = businessType,
                            workshopName = workshopName,
                            errorMessage = errorMessage,
                            ownerName = ownerName,
                            workshopEmail = workshopEmail,
                            phone = phone,
                            whatsapp = whatsapp,
                            taxId = taxId,
                        ),
                    )

                    // ── 3. UBICACIÓN ───────────────────────────────────────
                    RegisterWorkshopLocationSection(
                        strings = strings,
                        scope = scope,
                        context = context,
                        userLocation = userLocation,
                        address = address,
                        currentLatitude = currentLatitude,
                        currentLongitude = currentLongitude,
                        showPreviewModal = showPreviewModal,
                    )

                    // Gets a content block and a media block built from the same state objects as
                    // the business, media and submit sections, so the preview shows the values
                    // currently entered. It also shares showPreviewModal with the location section
                    // above. Either section can set that flag, and both see the change. The blocks
                    // are constructed again each time the list-building lambda runs, but the state
                    // objects they are built from stay the same.
                    RegisterWorkshopPreviewSection(
                        strings = strings,
                        context = context,
                        contentBlock = RegisterWorkshopContentBlock(
                            businessType = businessType,
                            workshopName = workshopName,
                            errorMessage = errorMessage,
                            ownerName = ownerName,
                            workshopEmail = workshopEmail,
                            phone = phone,
                            whatsapp = whatsapp,
                            taxId = taxId,
                        ),
                        media = RegisterWorkshopMediaBlock(
                            logoUrl = logoUrl,
                            photo1 = photo1,
                            photo2 = photo2,
                            photo3 = photo3,
                        ),
                        showPreviewModal = showPreviewModal,
                    )

                    // ── 4. ESPECIALIDADES Y SERVICIOS ──────────────────────
                    RegisterWorkshopCapabilitiesSection(
                        strings = strings,
                        allSpecialties = allSpecialties,
                        allServices = allServices,
                        selectedSpecialties = selectedSpecialties,
                        selectedServices = selectedServices,
                    )

                    // ── 5. DETALLES DEL TALLER ─────────────────────────────
                    RegisterWorkshopDetailsSection(
                        strings = strings,
                        schedule = schedule,
                        priceLevel = priceLevel,
                        description = description,
                        is24h = is24h,
                        isHomeService = isHomeService,
                    )

                    // ── 6. REDES SOCIALES ─────────────────────────────────
                    RegisterWorkshopSocialSection(
                        strings = strings,
                        website = website,
                        instagram = instagram,
                        facebook = facebook,
                        xUrl = xUrl,
                    )

                    // ── 7. MULTIMEDIA ─────────────────────────────────────
                    RegisterWorkshopMediaSection(
                        strings = strings,
                        scope = scope,
                        context = context,
                        logoLauncher = logoLauncher,
                        photo1Launcher = photo1Launcher,
                        photo2Launcher = photo2Launcher,
                        photo3Launcher = photo3Launcher,
                        media = RegisterWorkshopMediaBlock(
                            logoUrl = logoUrl,
                            photo1 = photo1,
                            photo2 = photo2,
                            photo3 = photo3,
                        ),
                        errorMessage = errorMessage,
                        requestVerification = requestVerification,
                    )

                    // ── 8. VERIFICACIÓN PROFESIONAL ───────────────────────
                    RegisterWorkshopVerificationSection(
                        strings = strings,
                        requestVerification = requestVerification,
                        taxId = taxId,
                        errorMessage = errorMessage,
                    )

                    // ── 9. TÉRMINOS Y CONDICIONES ─────────────────────────
                    RegisterWorkshopTermsSection(
                        strings = strings,
                        selected = termsAccepted.value,
                        onOpenTerms = { showTermsDialog.value = true },
                        onToggle = { termsAccepted.value = !termsAccepted.value },
                    )

                    // Takes terms acceptance and the city name as plain values read now, not as
                    // state holders. The terms section just above flips termsAccepted through
                    // onToggle, which recomposes this call with the new value. duesExempt comes
                    // from the country code picked in the country section, passed to
                    // AppStrings.isDuesExempt, and not from currentCountry. Picking another
                    // country in the dropdown can therefore change that flag while currentCountry
                    // stays the same. taxId and logoUrl reach this section twice, once inside the
                    // content and media blocks and once as their own arguments, in both cases as
                    // the same state objects. The payment sheet flag, payment status and pending
                    // mechanic are passed in as state holders rather than values.
                    RegisterWorkshopSubmitSection(
                        strings = strings,
                        context = context,
                        scope = scope,
                        onRegister = onRegister,
                        isPromoFree = isPromoFree,
                        termsAccepted = termsAccepted.value,
                        isAddressRegistered = isAddressRegistered,
                        currentCountry = currentCountry,
                        currentLanguage = currentLanguage,
                        currentUserEmail = currentUserEmail,
                        userProfileIcon = userProfileIcon,
                        userId = currentUserId,
                        cityName = cityName.value,
                        duesExempt = AppStrings.isDuesExempt(selectedCountryCode.value),
                        contentBlock = RegisterWorkshopContentBlock(
                            businessType = businessType,
                            workshopName = workshopName,
                            errorMessage = errorMessage,
                            ownerName = ownerName,
                            workshopEmail = workshopEmail,
                            phone = phone,
                            whatsapp = whatsapp,
                            taxId = taxId,
                        ),
                        media = RegisterWorkshopMediaBlock(
                            logoUrl = logoUrl,
                            photo1 = photo1,
                            photo2 = photo2,
                            photo3 = photo3,
                        ),
                        showPaymentSheet = showPaymentSheet,
                        paymentStatus = paymentStatus,
                        pendingMechanic = pendingMechanic,
                        currentLatitude = currentLatitude,
                        currentLongitude = currentLongitude,
                        selectedSpecialties = selectedSpecialties,
                        selectedServices = selectedServices,
                        description = description,
                        schedule = schedule,
                        is24h = is24h,
                        isHomeService = isHomeService,
                        logoUrl = logoUrl,
                        requestVerification = requestVerification,
                        taxId = taxId,
                        website = website,
                        instagram = instagram,
                        facebook = facebook,
                        xUrl = xUrl,
                        priceLevel = priceLevel,
                        address = address,
                    )
                }
            }
    }
}
