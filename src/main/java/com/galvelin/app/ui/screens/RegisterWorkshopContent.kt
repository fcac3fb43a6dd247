/*
 * Collects a workshop's details in one scrolling form, checks them and turns them into a Mechanic
 * that is registered either right away or after a payment step. Every field lives in a
 * MutableState or SnapshotStateList passed in by the caller, so the child sections and onSubmit
 * read and write the same state. onSubmit checks the fields in a fixed order and builds the
 * Mechanic. Promo registrations go straight to onRegister. Otherwise the Mechanic is parked in
 * pendingMechanicState and showPaymentSheetState is set, which swaps the form for
 * RegistrationPaymentSheet. The sheet's last callback, onRefreshClick, registers the parked
 * Mechanic and opens an email draft about it.
 */
package com.galvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.PaymentStatus
import com.galvelin.app.ui.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Workshop registration content: header, the form fields, terms & conditions,
 * the promo banner (if promo) and a Register CTA button at the bottom.
 * While a paid registration is pending, the payment sheet is shown instead of the form.
 */
@Composable
internal fun RegisterWorkshopContent(
    strings: AppStrings.Strings,
    scope: CoroutineScope,
    onRegister: (Mechanic) -> Unit,
    context: Context,
    onDismiss: () -> Unit,
    country: Country,
    countries: List<Country>,
    activeCities: List<String>,
    userLocation: Pair<Double, Double>?,
    language: AppLanguage,
    allSpecialties: List<Pair<String, String>>,
    allServices: List<String>,
    isPromoFree: Boolean,
    remainingPromoSlots: Int,
    currentUserEmail: String?,
    currentUserId: String,
    isAddressRegistered: (String) -> Boolean,
    userProfileIcon: Int?,
    logoLauncher: ManagedActivityResultLauncher<String, Uri?>,
    photo1Launcher: ManagedActivityResultLauncher<String, Uri?>,
    photo2Launcher: ManagedActivityResultLauncher<String, Uri?>,
    photo3Launcher: ManagedActivityResultLauncher<String, Uri?>,
    showPaymentSheetState: MutableState<Boolean>,
    paymentStatusState: MutableState<PaymentStatus>,
    pendingMechanicState: MutableState<Mechanic?>,
    showCountryDropdownState: MutableState<Boolean>,
    selectedCountryCodeState: MutableState<String>,
    cityNameState: MutableState<String>,
    businessTypeState: MutableState<String>,
    workshopNameState: MutableState<String>,
    errorMessageState: MutableState<String>,
    ownerNameState: MutableState<String>,
    workshopEmailState: MutableState<String>,
    phoneState: MutableState<String>,
    whatsappState: MutableState<String>,
    addressState: MutableState<String>,
    currentLatitude: MutableState<Double?>,
    currentLongitude: MutableState<Double?>,
    showPreviewModal: MutableState<Boolean>,
    selectedSpecialties: SnapshotStateList<String>,
    selectedServices: SnapshotStateList<String>,
    is24hState: MutableState<Boolean>,
    isHomeServiceState: MutableState<Boolean>,
    schedule: MutableState<String>,
    description: MutableState<String>,
    logoUrl: MutableState<String>,
    requestVerification: MutableState<Boolean>,
    taxId: MutableState<String>,
    photo1: MutableState<String>,
    photo2: MutableState<String>,
    photo3: MutableState<String>,
    website: MutableState<String>,
    instagram: MutableState<String>,
    facebook: MutableState<String>,
    xUrl: MutableState<String>,
    termsAccepted: MutableState<Boolean>,
    showTermsDialog: MutableState<Boolean>,
    priceLevelState: MutableState<String>
) {
    // These delegates only read the hoisted states, and each read happens at the current
    // recomposition. Child sections get the MutableState objects themselves, so their edits show
    // up here and in onSubmit on the next pass.
    val cityName by cityNameState
    val businessType by businessTypeState
    val workshopName by workshopNameState
    val workshopEmail by workshopEmailState
    val ownerName by ownerNameState
    val phone by phoneState
    val whatsapp by whatsappState
    val address by addressState
    val is24h by is24hState
    val isHomeService by isHomeServiceState
    val priceLevel by priceLevelState
    // Error state
    var errorMessage by errorMessageState

    // Payment state
    var paymentStatus by paymentStatusState
    // Chooses between the form and the payment sheet at the layout branch below. Inside this
    // composable, only the paid path of onSubmit sets it to true.
    var showPaymentSheet by showPaymentSheetState
    // Staged mechanic to register after successful payment
    var pendingMechanic by pendingMechanicState

    // Checks run in a fixed order: name, email, address, duplicate address, tax ID, photos, terms.
    // The first failure writes one message to errorMessage and returns, so later checks are
    // skipped and no Mechanic is built. When every check passes, the Mechanic is built and sent
    // down the promo or payment path.
    fun onSubmit() {
        if (workshopName.isBlank()) {
            errorMessage = if (language == AppLanguage.ES) "Por favor ingresa el nombre de tu taller." else "Please enter your workshop name."
            return
        }

        // The email is trimmed before Android's Patterns.EMAIL_ADDRESS check, so leading or
        // trailing spaces don't cause a rejection. The same trimmed, lowercased value can later
        // become ownerUserId.
        if (workshopEmail.trim().isBlank() || !Patterns.EMAIL_ADDRESS.matcher(workshopEmail.trim()).matches()) {
            errorMessage = if (language == AppLanguage.ES) "Por favor ingresa un correo electrónico válido para registrar el taller." else "Please enter a valid email address for the workshop."
            return
        }

        if (address.isBlank()) {
            errorMessage = if (language == AppLanguage.ES) "Por favor ingresa la dirección o zona." else "Please enter the workshop address."
            return
        }

        // The duplicate lookup is given the trimmed address, the same form that is stored in the
        // Mechanic, so stray spaces can't let a repeat through.
        if (isAddressRegistered(address.trim())) {
            errorMessage = strings.duplicateAddressError
            return
        }

        // The tax ID and the three-photo requirement apply only when requestVerification is on.
        // Without it, both may be empty, and taxId becomes null while photos becomes a shorter
        // list.
        if (requestVerification.value && taxId.value.trim().isBlank()) {
            errorMessage = if (language == AppLanguage.ES) "Para verificar tu taller debes ingresar tu Identificación Fiscal (RUT, RFC, CIF o Licencia)." else "To verify your workshop you must enter your Tax ID / Business License."
            return
        }

        // All three photo slots must be non-blank. One empty slot fails the check even if the
        // other two are set.
        if (requestVerification.value && (photo1.value.trim().isBlank() || photo2.value.trim().isBlank() || photo3.value.trim().isBlank())) {
            errorMessage = if (language == AppLanguage.ES) "Para verificar tu taller es obligatorio adjuntar las 3 imágenes del local (Fachada, Bahías y Recepción)." else "All 3 workshop images (Façade, Bays, Reception) are mandatory to verify your workshop."
            return
        }

        // Legal liability cross agreement check
        if (!termsAccepted.value) {
            // The terms check comes last, so field problems are reported before the terms prompt
            // appears.
            errorMessage = if (language == AppLanguage.ES) {
                "Debes aceptar los Términos Legales de Motorvia SpA (RUT 11.111.111-1) para continuar."
            } else {
                "You must accept the Legal Terms of Motorvia SpA to continue."
            }
            return
        }

        // Build mechanic object
        val cleanPhone = phone.trim()
        
        // Every non-digit is stripped, and the country's dial prefix is added when missing. With
        // dialPrefix "34", "612 345" becomes "612345" and then "34612345". A number whose digits
        // already begin with the prefix is left as it is, and a blank input stays blank.
        val inputCleanWhatsapp = whatsapp.replace(Regex("[^0-9]"), "")
        val finalWhatsapp = when {
            inputCleanWhatsapp.isBlank() -> ""
            !inputCleanWhatsapp.startsWith(country.dialPrefix) -> country.dialPrefix + inputCleanWhatsapp
            else -> inputCleanWhatsapp
        }

        // The id comes from the current time in milliseconds. A blank city falls back to
        // country.defaultCity. With no coordinates set, latitude and longitude are the country's
        // point plus (random − 0.5) × 0.05, a jitter within ±0.025 degrees; a random value of 0.8
        // adds 0.015. Empty specialty or service selections fall back to "autos" and the first
        // entry of allServices. ownerUserId is the signed-in email, trimmed and lowercased, when
        // it is non-blank, and the workshop email otherwise.
        val newMechanic = Mechanic(
            id = "taller-user-${System.currentTimeMillis()}",
            countryCode = country.code,
            countryName = country.name,
            city = cityName.ifBlank { country.defaultCity },
            name = workshopName.trim(),
            owner = ownerName.trim().ifBlank { if (language == AppLanguage.ES) "Propietario del Taller" else "Workshop Owner" },
            phone = cleanPhone,
            whatsapp = finalWhatsapp,
            address = address.trim(),
            latitude = currentLatitude.value ?: (country.lat + (Math.random() - 0.5) * 0.05),
            longitude = currentLongitude.value ?: (country.lng + (Math.random() - 0.5) * 0.05),
            specialties = if (selectedSpecialties.isEmpty()) listOf("autos") else selectedSpecialties.toList(),
            services = if (selectedServices.isEmpty()) listOf(allServices[0]) else selectedServices.toList(),
            priceLevel = priceLevel,
            schedule = schedule.value.trim(),
            description = description.value.trim().ifBlank { 
                // A blank description gets a fixed text in the current language. Optional links
                // stay as trimmed strings, while blank logo, photos and tax ID become null or are
                // dropped.
                if (language == AppLanguage.ES) "Taller automotriz certificado con atención garantizada y diagnóstico multimarca." 
                else "Certified automotive workshop with guaranteed service and multi-brand diagnostics."
            },
            twentyFourSeven = is24h,
            offersHomeService = isHomeService,
            workshopType = businessType,
            website = website.value.trim(),
            instagram = instagram.value.trim(),
            facebook = facebook.value.trim(),
            x = xUrl.value.trim(),
            userProfileIcon = userProfileIcon,
            logoUrl = logoUrl.value.trim().ifBlank { null },
            photos = listOfNotNull(photo1.value.trim().ifBlank { null }, photo2.value.trim().ifBlank { null }, photo3.value.trim().ifBlank { null }),
            taxId = taxId.value.trim().ifBlank { null },
            isPendingVerification = requestVerification.value,
            verificationStatus = if (requestVerification.value) "PENDING" else "UNVERIFIED",
            ownerUserId = currentUserEmail?.takeIf { it.isNotBlank() }?.trim()?.lowercase() ?: workshopEmail.trim().lowercase(),
            createdByUserId = currentUserId,
            inviteCreatedByUserId = currentUserId,
            inviteFeePaid = if (isPromoFree) 0 else 2000,
            isInviteFeeFree = isPromoFree,
            inviteCurrencyCode = "CLP"
        )

        // Promo registrations carry a fee of 0 and isInviteFeeFree = true, and onRegister runs at
        // once. Other registrations carry the fee 2000 and wait for the payment sheet.
        if (isPromoFree) {
            // Promo — write directly, no payment required
            onRegister(newMechanic)
        } else {
            // Stage mechanic and show payment sheet
            pendingMechanic = newMechanic
            // pendingMechanic is set before the sheet flag, so onRefreshClick has a Mechanic to
            // register once the sheet can call it.
            showPaymentSheet = true
        }
    }

    // Both arguments go unused here. The coroutine gives processPayment the payment-status state
    // object, so anything it writes there reaches the sheet, which reads paymentStatus.
    fun onPaymentSelected(method: String, orderId: String) {
        scope.launch {
            processPayment(paymentStatusState)
        }
    }

    // Registers the staged mechanic and notifies the administrator by e-mail
    val onRefreshClick: () -> Unit = { 
        val pm = pendingMechanic
        if (pm != null) {
            // The Mechanic is registered before the email intent is built. An exception while
            // composing or launching the email is caught, so it can't undo a registration already
            // done.
            onRegister(pm) 
            try {
                // ACTION_SENDTO with a mailto Uri targets only email apps. The subject and body
                // are filled from the staged Mechanic, including whether verification was
                // requested and how many photos it has.
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                emailIntent.data = Uri.parse("mailto:admin@motorvia.example")
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "🔔 [MOTORVIA] Solicitud de Taller: ${pm.name} (${if (pm.isPendingVerification) "Check Azul Solicitado" else "Registro Estándar"})")
                emailIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    """
                    Hola Administrador Motorvia SpA,

                    Se ha registrado una solicitud de taller en la plataforma:

                    • Nombre Taller: ${pm.name}
                    • Razón Social / Titular: ${pm.owner}
                    • Verificación Solicitada (Check Azul): ${if (pm.isPendingVerification) "SÍ (Requiere validación con 3 fotos)" else "NO (Registro estándar)"}
                    • RUT Empresa: ${pm.taxId ?: "No especificado"}
                    • Ciudad / Comuna: ${pm.city}
                    • Dirección: ${pm.address}
                    • Teléfono: ${pm.phone.ifBlank { "No informado (Opcional)" }}
                    • WhatsApp: ${if (pm.whatsapp.isNotBlank()) "+${pm.whatsapp}" else "No informado (Opcional)"}
                    • Especialidades: ${pm.specialties.joinToString(", ")}
                    • Servicios: ${pm.services.joinToString(", ")}
                    • Fotos subidas: ${pm.photos?.size ?: 0} fotos
                    • Estado: ${if (pm.isPendingVerification) "PENDIENTE DE REVISIÓN (Check Azul)" else "ACTIVO (Estándar)"}

                    Por favor ingresa con tu cuenta de Google (admin@motorvia.example) al Modo Administrador en la app Motorvia para auditar antecedentes en el SII y activar el Check Azul.

                    Equipo Motorvia SpA
                    RUT: 11.111.111-1
                    """.trimIndent()
                )
                // The activity starts only when some app resolves the intent. Without a handler,
                // the email step is skipped quietly and the registration stands.
                if (emailIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(emailIntent)
                }
            } catch (e: Exception) {}
        } 
    }

    // ─── Full-page layout ─────────────────────────────────────────────────────
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp)
    ) {
        // ── Page header ──────────────────────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f lets the title column take the free width, so the dismiss button stays
            // pinned at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    strings.registerTitle,
                    color = AppTheme.colors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    strings.registerSubtitle,
                    color = AppTheme.colors.textMuted,
                    fontSize = 12.sp,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // Dismissing only calls onDismiss. The hoisted form and payment states are not reset
            // here.
            IconButton(onClick = onDismiss) {
                DismissIcon(strings)
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        // While the sheet is shown, none of the form, terms row or submit button is composed. The
        // field states still keep their values because they are hoisted.
        if (showPaymentSheet) {
            // The fourth callback sets paymentStatus back to IDLE, so the sheet can offer payment
            // again after a failure or cancel.
            RegistrationPaymentSheet(
                strings,
                paymentStatus,
                ::onPaymentSelected,
                { paymentStatus = PaymentStatus.IDLE },
                onRefreshClick
            )
        } else {
            // weight(1f) lets the list fill only the height left over, so the terms row, error
            // text, promo card and button below stay on screen.
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Each section gets the shared MutableState objects, so what it edits is exactly
                // what onSubmit validates.
                item { RegisterWorkshopCountryItem(strings, showCountryDropdownState, country, countries, context, selectedCountryCodeState, cityNameState) }

                item { CitySection(cityNameState, strings, activeCities) }

                // Called directly in the LazyListScope rather than inside item, so it adds its own
                // list items.
                businessTypeItem(strings, language, businessTypeState)

                // Name and email sections also get errorMessageState, which lets them change the
                // shown error.
                item { WorkshopNameSection(workshopNameState, errorMessageState, strings, language) }

                item { OwnerSection(ownerNameState, strings, language) }

                item { EmailSection(workshopEmailState, errorMessageState, language) }

                item { PhoneSection(phoneState, strings, country, whatsappState) }

                item { AddressSection(addressState, strings, language, userLocation, context, currentLatitude, currentLongitude, showPreviewModal) }

                // Builds SpecialtiesItem on each recomposition of this item and renders it by
                // calling Content on it.
                item { with(SpecialtiesItem(strings, allSpecialties, selectedSpecialties)) { Content() } }

                item { ServicesGridItem(strings, allServices, selectedServices) }

                // Invokes the returned value with this LazyItemScope as the receiver.
                item { RegisterWorkshopServiceOptionsItem(is24hState, strings, isHomeServiceState)(this) }

                item { ScheduleSection(schedule, strings) }

                item { DescriptionSection(description, strings, language) }

                item { with(WorkshopLogoItem(language, logoUrl, logoLauncher)) { Content() } }

                // The verification content writes requestVerification and taxId, which drive the
                // tax ID and photo checks in onSubmit.
                item { RegisterWorkshopVerificationCard(requestVerification) { WorkshopVerificationContent(requestVerification, taxId, errorMessageState) } }

                // The photo item fills photo1 to photo3 through the three launchers. The
                // verification path of onSubmit needs all three to be non-blank.
                item { with(RegisterWorkshopDialogPhotosItem(errorMessageState, photo1Launcher, photo2Launcher, photo3Launcher, requestVerification, photo1, photo2, photo3)) { Content() } }

                // The link sections below are optional. onSubmit only trims their values.
                item { SocialLinksHeader() }

                item { WebsiteSection(website, strings) }

                item { SocialSection(instagram, strings, facebook) }

                item { XUrlSection(xUrl) }
            }
            // ── Terms & Conditions (Liability Limitation) ─────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(AppTheme.colors.surface)
                    .border(
                        1.dp,
                        if (!termsAccepted.value && errorMessage.isNotBlank()) AppTheme.colors.danger else AppTheme.colors.border,
                        RoundedCornerShape(10.dp)
                    )
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox writes termsAccepted directly. The row border above turns red only
                // when the terms are unchecked and some error message, of any kind, is showing.
                Checkbox(
                    checked = termsAccepted.value,
                    onCheckedChange = { termsAccepted.value = it },
                    colors = CheckboxDefaults.colors(
                        checkedColor = AppTheme.colors.primary,
                        uncheckedColor = AppTheme.colors.textMuted
                    )
                )
                Spacer(modifier = Modifier.width(6.dp))
                Column(modifier = Modifier.weight(1f)) {
                    // Tapping the statement also toggles termsAccepted, giving the small checkbox
                    // a larger touch target.
                    Text(
                        text = "Acepto los Términos y Condiciones Legales de Motorvia SpA (RUT: 11.111.111-1). Declaro expresamente que la custodia de los vehículos y la calidad técnica son de exclusiva responsabilidad de mi taller.",
                        color = AppTheme.colors.textPrimary,
                        fontSize = 11.sp,
                        lineHeight = 15.sp,
                        modifier = Modifier.clickable { termsAccepted.value = !termsAccepted.value }
                    )
                    // The link only sets showTermsDialog to true.
                    Text(
                        text = "Ver Términos y Condiciones Legales completos",
                        color = AppTheme.colors.primary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .clickable { showTermsDialog.value = true }
                            .padding(top = 4.dp)
                    )
                }
            }

            // ── Error message ─────────────────────────────────────────────────────
            if (errorMessage.isNotBlank()) {
                // Only one message shows at a time, since onSubmit stops at the first failed
                // check.
                Text(
                    errorMessage,
                    color = AppTheme.colors.danger,
                    fontSize = 13.sp,
                    modifier = Modifier.padding(vertical = 4.dp)
                )
            }

            // ── Promo banner ──────────────────────────────────────────────────────
            if (isPromoFree) {
                // Shown only for promo registrations, the same flag that lets onSubmit skip
                // payment.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    colors = CardDefaults.cardColors(containerColor = AppTheme.colors.success.copy(alpha = 0.12f)),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, AppTheme.colors.success)
                ) {
                    // remainingPromoSlots is passed through for display only. Nothing in this
                    // function counts it down.
                    PromoCardContent(remainingPromoSlots = remainingPromoSlots)
                }
            }

            // Keeps a fixed gap between the last banner or error and the submit button.
            Spacer(modifier = Modifier.height(10.dp))

            // ── Register CTA ──────────────────────────────────────────────────────
            Button(
                onClick = ::onSubmit,
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.primary,
                    contentColor = AppTheme.colors.background
                )
            ) {
                // The label depends on isPromoFree, matching whether submitting registers at once
                // or opens the payment sheet.
                RegisterWorkshopSubmitLabel(isPromoFree = isPromoFree)
            }
        }
    }
}
