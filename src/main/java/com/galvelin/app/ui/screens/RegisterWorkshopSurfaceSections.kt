/*
 * Builds the registration form as a run of LazyListScope extensions, each adding one or more items
 * that hand off to shared section composables, plus two holder classes that bundle the caller's
 * MutableState fields. All state lives with the caller: sections read it when they compose and
 * write it through the composables they host. Because of that, a holder passed to several
 * sections, such as errorMessage, requestVerification or showPreviewModal, shows the same value in
 * all of them. RegisterWorkshopSubmitSection reads those same holders at tap time, checks the
 * fields, builds a Mechanic, and either hands it to onRegister or stages it for payment.
 */
package com.galvelin.app.ui.screens

import android.content.Context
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
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.data.AppStrings
import com.galvelin.app.model.Country
import com.galvelin.app.model.Mechanic
import com.galvelin.app.model.PaymentStatus
import com.galvelin.app.ui.theme.AppTheme
import kotlinx.coroutines.CoroutineScope

// The sections that RegisterWorkshopSurfaceContent lists. Each one emits lazy-list items made of
// the same section composables RegisterWorkshopContent uses, so both bodies stand on one set.

/** The business fields of the form, as state holders owned by the caller. */
internal class RegisterWorkshopContentBlock(
    val businessType: MutableState<String>,
    val workshopName: MutableState<String>,
    val errorMessage: MutableState<String>,
    val ownerName: MutableState<String>,
    val workshopEmail: MutableState<String>,
    val phone: MutableState<String>,
    val whatsapp: MutableState<String>,
    val taxId: MutableState<String>,
)

/** The logo and the three photos of the form, as state holders owned by the caller. */
internal class RegisterWorkshopMediaBlock(
    val logoUrl: MutableState<String>,
    val photo1: MutableState<String>,
    val photo2: MutableState<String>,
    val photo3: MutableState<String>,
)

/**
 * Adds one item. onDismiss is only forwarded to the close button; nothing else reacts to it here.
 */
internal fun LazyListScope.RegisterWorkshopHeader(strings: AppStrings.Strings, onDismiss: () -> Unit) {
    item {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the title and subtitle take the leftover width, so the close button
            // stays at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(strings.registerTitle, color = AppTheme.colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
                Text(strings.registerSubtitle, color = AppTheme.colors.textMuted, fontSize = 12.sp, style = MaterialTheme.typography.labelSmall)
            }
            // The button wraps DismissIcon, whose description comes from the same strings as the
            // title.
            IconButton(onClick = onDismiss) {
                DismissIcon(strings)
            }
        }
    }
}

/**
 * Adds two items, the country picker and the city field. Each one resolves the country from
 * selectedCountryCode, and falls back to currentCountry when no entry in countries has that code,
 * for example when the list is empty.
 */
internal fun LazyListScope.RegisterWorkshopCountrySection(
    strings: AppStrings.Strings,
    countries: List<Country>,
    currentCountry: Country,
    currentLanguage: AppLanguage,
    showCountryDropdown: MutableState<Boolean>,
    selectedCountryCode: MutableState<String>,
    cityName: MutableState<String>,
) {
    item {
        // Looking the country up inside the item makes a change of selectedCountryCode recompose
        // this item with the new country.
        val country = countries.firstOrNull { it.code == selectedCountryCode.value } ?: currentCountry
        RegisterWorkshopCountryItem(strings, showCountryDropdown, country, countries, LocalContext.current, selectedCountryCode, cityName)
    }
    item {
        val country = countries.firstOrNull { it.code == selectedCountryCode.value } ?: currentCountry
        // City choices are the names of the resolved country's cities. After a country change, the
        // dropdown has already put that country's default city into cityName.
        CitySection(cityName, strings, country.cities.map { it.name })
    }
}

/**
 * Adds five items in a fixed order. The name and email sections get the same errorMessage holder
 * that the submit section writes and shows.
 */
internal fun LazyListScope.RegisterWorkshopBusinessSection(strings: AppStrings.Strings, contentBlock: RegisterWorkshopContentBlock) {
    // Called directly on the list scope rather than inside item {}, unlike the four calls after
    // it.
    businessTypeItem(strings, strings.language, contentBlock.businessType)
    item { WorkshopNameSection(contentBlock.workshopName, contentBlock.errorMessage, strings, strings.language) }
    item { OwnerSection(contentBlock.ownerName, strings, strings.language) }
    item { EmailSection(contentBlock.workshopEmail, contentBlock.errorMessage, strings.language) }
    // The same item holds both the phone and the WhatsApp holders. Submit later reduces WhatsApp
    // to digits and adds the dial prefix.
    item { PhoneSection(contentBlock.phone, strings, null, contentBlock.whatsapp) }
}

internal fun LazyListScope.RegisterWorkshopLocationSection(
    strings: AppStrings.Strings,
    scope: CoroutineScope,
    context: Context,
    userLocation: Pair<Double, Double>?,
    address: MutableState<String>,
    currentLatitude: MutableState<Double?>,
    currentLongitude: MutableState<Double?>,
    showPreviewModal: MutableState<Boolean>,
) {
    // The coordinate holders handed to AddressSection are the ones submit reads. If they are still
    // null at submit, a point near the country centre is used instead.
    item { AddressSection(address, strings, strings.language, userLocation, context, currentLatitude, currentLongitude, showPreviewModal) }
}

/** How the listing will look: logo, name and contact, with the map preview of the address. */
internal fun LazyListScope.RegisterWorkshopPreviewSection(
    strings: AppStrings.Strings,
    context: Context,
    contentBlock: RegisterWorkshopContentBlock,
    media: RegisterWorkshopMediaBlock,
    showPreviewModal: MutableState<Boolean>,
) {
    // Reads the holders each time it recomposes, so the card follows the fields as they are typed.
    item {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(AppTheme.colors.surface)
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(12.dp))
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The logo and its 10.dp gap are drawn only for a non-blank URL. Without one, the text
            // column starts at the card's left padding.
            if (media.logoUrl.value.isNotBlank()) {
                AsyncImage(
                    model = media.logoUrl.value,
                    contentDescription = "Logo",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(48.dp).clip(RoundedCornerShape(8.dp))
                )
                Spacer(Modifier.width(10.dp))
            }
            Column(modifier = Modifier.weight(1f)) {
                // A blank name falls back to the field's label, so the card never shows an empty
                // title.
                Text(contentBlock.workshopName.value.ifBlank { strings.workshopNameLabel }, color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Bold)
                if (contentBlock.ownerName.value.isNotBlank()) {
                    Text(strings.byOwner(contentBlock.ownerName.value), color = AppTheme.colors.textMuted, fontSize = 12.sp)
                }
                if (contentBlock.phone.value.isNotBlank()) {
                    Text(contentBlock.phone.value, color = AppTheme.colors.textMuted, fontSize = 12.sp)
                }
            }
            // Only sets showPreviewModal, the same holder the location section receives.
            TextButton(onClick = { showPreviewModal.value = true }) {
                Text(strings.previewOnMap, color = AppTheme.colors.primary, fontSize = 12.sp)
            }
        }
    }
}

internal fun LazyListScope.RegisterWorkshopCapabilitiesSection(
    strings: AppStrings.Strings,
    allSpecialties: List<Pair<String, String>>,
    allServices: List<String>,
    selectedSpecialties: SnapshotStateList<String>,
    selectedServices: SnapshotStateList<String>,
) {
    // Selections go into selectedSpecialties, the list submit copies. Submit uses "autos" when
    // that list is empty.
    item { with(SpecialtiesItem(strings, allSpecialties, selectedSpecialties)) { Content() } }
    // Checked services go into selectedServices. Submit falls back to the first entry of
    // registerWorkshopServices when that list is empty.
    item { ServicesGridItem(strings, allServices, selectedServices) }
}

internal fun LazyListScope.RegisterWorkshopDetailsSection(
    strings: AppStrings.Strings,
    schedule: MutableState<String>,
    priceLevel: MutableState<String>,
    description: MutableState<String>,
    is24h: MutableState<Boolean>,
    isHomeService: MutableState<Boolean>,
) {
    // A new holder object is made on each composition and invoked at once with this item's scope.
    // It keeps no state, so both flags stay with the caller.
    item { RegisterWorkshopServiceOptionsItem(is24h, strings, isHomeService)(this) }
    item { ScheduleSection(schedule, strings) }
    item { PriceLevelSection(priceLevel, strings) }
    item { DescriptionSection(description, strings, strings.language) }
}

internal fun LazyListScope.RegisterWorkshopSocialSection(
    strings: AppStrings.Strings,
    website: MutableState<String>,
    instagram: MutableState<String>,
    facebook: MutableState<String>,
    xUrl: MutableState<String>,
) {
    // Adds four items: a header, then one per group of links. Instagram and Facebook share one
    // item.
    item { SocialLinksHeader() }
    item { WebsiteSection(website, strings) }
    item { SocialSection(instagram, strings, facebook) }
    item { XUrlSection(xUrl) }
}

internal fun LazyListScope.RegisterWorkshopMediaSection(
    strings: AppStrings.Strings,
    scope: CoroutineScope,
    context: Context,
    logoLauncher: ManagedActivityResultLauncher<String, Uri?>,
    photo1Launcher: ManagedActivityResultLauncher<String, Uri?>,
    photo2Launcher: ManagedActivityResultLauncher<String, Uri?>,
    photo3Launcher: ManagedActivityResultLauncher<String, Uri?>,
    media: RegisterWorkshopMediaBlock,
    errorMessage: MutableState<String>,
    requestVerification: MutableState<Boolean>,
) {
    // The logo item gets the logo's own launcher. Each photo has a separate launcher below, so a
    // picked image can only land in the slot that asked for it.
    item { with(WorkshopLogoItem(strings.language, media.logoUrl, logoLauncher)) { Content() } }
    item {
        // Receives requestVerification and errorMessage too, the same holders the verification
        // card and submit check use for the three-photo rule.
        with(RegisterWorkshopDialogPhotosItem(errorMessage, photo1Launcher, photo2Launcher, photo3Launcher, requestVerification, media.photo1, media.photo2, media.photo3)) { Content() }
    }
}

internal fun LazyListScope.RegisterWorkshopVerificationSection(
    strings: AppStrings.Strings,
    requestVerification: MutableState<Boolean>,
    taxId: MutableState<String>,
    errorMessage: MutableState<String>,
) {
    // The card and its content share requestVerification. taxId is the holder submit checks when
    // verification is requested.
    item { RegisterWorkshopVerificationCard(requestVerification) { WorkshopVerificationContent(requestVerification, taxId, errorMessage) } }
}

internal fun LazyListScope.RegisterWorkshopTermsSection(
    strings: AppStrings.Strings,
    selected: Boolean,
    onOpenTerms: () -> Unit,
    onToggle: () -> Unit,
) {
    // The checkbox does not hold its own value: selected comes from the caller, and every tap only
    // calls onToggle.
    item {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(AppTheme.colors.surface)
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(10.dp))
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The new value the checkbox offers is ignored. onToggle alone flips the caller's
            // flag, so the box shows the new state only after the caller updates selected.
            Checkbox(
                checked = selected,
                onCheckedChange = { onToggle() },
                colors = CheckboxDefaults.colors(checkedColor = AppTheme.colors.primary, uncheckedColor = AppTheme.colors.textMuted)
            )
            Spacer(Modifier.width(6.dp))
            Column(modifier = Modifier.weight(1f)) {
                // Tapping the terms text toggles the same flag as the checkbox.
                Text(strings.acceptTermsText, color = AppTheme.colors.textPrimary, fontSize = 11.sp, lineHeight = 15.sp, modifier = Modifier.clickable(onClick = onToggle))
                // The link opens the terms without toggling acceptance.
                Text(
                    strings.viewTermsLink,
                    color = AppTheme.colors.primary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable(onClick = onOpenTerms).padding(top = 4.dp)
                )
            }
        }
    }
}

/**
 * Error line and register button. The submit checks the same rules as RegisterWorkshopContent,
 * builds the workshop and registers it when it is free (promo or a country exempt from dues);
 * otherwise it stages it in [pendingMechanic] and opens the payment sheet.
 */
internal fun LazyListScope.RegisterWorkshopSubmitSection(
    strings: AppStrings.Strings,
    context: Context,
    scope: CoroutineScope,
    onRegister: (Mechanic) -> Unit,
    isPromoFree: Boolean,
    termsAccepted: Boolean,
    isAddressRegistered: (String) -> Boolean,
    currentCountry: Country,
    currentLanguage: AppLanguage,
    currentUserEmail: String,
    userProfileIcon: Int?,
    userId: String,
    cityName: String,
    duesExempt: Boolean,
    contentBlock: RegisterWorkshopContentBlock,
    media: RegisterWorkshopMediaBlock,
    showPaymentSheet: MutableState<Boolean>,
    paymentStatus: MutableState<PaymentStatus>,
    pendingMechanic: MutableState<Mechanic?>,
    currentLatitude: MutableState<Double?>,
    currentLongitude: MutableState<Double?>,
    selectedSpecialties: SnapshotStateList<String>,
    selectedServices: SnapshotStateList<String>,
    description: MutableState<String>,
    schedule: MutableState<String>,
    is24h: MutableState<Boolean>,
    isHomeService: MutableState<Boolean>,
    logoUrl: MutableState<String>,
    requestVerification: MutableState<Boolean>,
    taxId: MutableState<String>,
    website: MutableState<String>,
    instagram: MutableState<String>,
    facebook: MutableState<String>,
    xUrl: MutableState<String>,
    priceLevel: MutableState<String>,
    address: MutableState<String>,
) {
    // Free when either condition holds. For example, with the promo over but dues exempt, this is
    // true: the workshop is registered at once with a fee of 0.
    val isFree = isPromoFree || duesExempt
    // The same holder that the name and email sections receive. Submit overwrites it on every tap.
    val errorMessage = contentBlock.errorMessage

    // A local function, so each tap reads the holders' values as they are at that moment, not when
    // the section was built.
    fun submit() {
        val name = contentBlock.workshopName.value.trim()
        val email = contentBlock.workshopEmail.value.trim()
        val place = address.value.trim()
        // Trimmed first, so a photo slot holding only spaces counts as blank below and is dropped
        // from the saved photos.
        val photos = listOf(media.photo1.value, media.photo2.value, media.photo3.value).map { it.trim() }
        // The first failing rule wins. With a blank name and a bad email, only the name error
        // shows. When every rule passes, the message is set to "", which clears any earlier error.
        errorMessage.value = when {
            name.isBlank() -> strings.registerErrorName
            // Uses Android's built-in email pattern on the trimmed text.
            email.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> strings.registerErrorEmail
            place.isBlank() -> strings.registerErrorAddress
            // The trimmed address is passed to isAddressRegistered, which decides what counts as a
            // duplicate.
            isAddressRegistered(place) -> strings.duplicateAddressError
            // The tax ID and the three photos are required only while verification is requested.
            requestVerification.value && taxId.value.isBlank() -> strings.registerErrorTaxId
            requestVerification.value && photos.any { it.isBlank() } -> strings.registerErrorPhotos
            !termsAccepted -> strings.registerErrorTerms
            else -> ""
        }
        // On any error nothing is built, registered or staged.
        if (errorMessage.value.isNotBlank()) return

        // Strips every non-digit: "+56 9 1234" becomes "5691234". A non-empty result that does not
        // start with the country's dial prefix gets that prefix added in front. An empty result
        // stays empty.
        val digits = contentBlock.whatsapp.value.replace(Regex("[^0-9]"), "")
        // Picks the language of the fallback owner name and description.
        val isEs = currentLanguage == AppLanguage.ES
        // Without stored coordinates, latitude and longitude get a random offset of (random − 0.5)
        // × 0.05, in [−0.025, 0.025). A random 0.9 adds 0.02 to the country centre. The owner is
        // the logged-in email, lowercased, or the form email when that is blank. The fee is 0 when
        // free, else 2000, in CLP.
        val mechanic = Mechanic(
            id = "taller-user-${System.currentTimeMillis()}",
            countryCode = currentCountry.code,
            countryName = currentCountry.name,
            city = cityName.ifBlank { currentCountry.defaultCity },
            name = name,
            owner = contentBlock.ownerName.value.trim().ifBlank { if (isEs) "Propietario del Taller" else "Workshop Owner" },
            phone = contentBlock.phone.value.trim(),
            whatsapp = if (digits.isBlank() || digits.startsWith(currentCountry.dialPrefix)) digits else currentCountry.dialPrefix + digits,
            address = place,
            latitude = currentLatitude.value ?: (currentCountry.lat + (Math.random() - 0.5) * 0.05),
            longitude = currentLongitude.value ?: (currentCountry.lng + (Math.random() - 0.5) * 0.05),
            specialties = selectedSpecialties.toList().ifEmpty { listOf("autos") },
            services = selectedServices.toList().ifEmpty { listOf(registerWorkshopServices.first()) },
            priceLevel = priceLevel.value,
            schedule = schedule.value.trim(),
            description = description.value.trim().ifBlank {
                // Fallback description used when the field is left blank.
                if (isEs) "Taller automotriz certificado con atención garantizada y diagnóstico multimarca."
                else "Certified automotive workshop with guaranteed service and multi-brand diagnostics."
            },
            twentyFourSeven = is24h.value,
            offersHomeService = isHomeService.value,
            workshopType = contentBlock.businessType.value,
            website = website.value.trim(),
            instagram = instagram.value.trim(),
            facebook = facebook.value.trim(),
            x = xUrl.value.trim(),
            userProfileIcon = userProfileIcon,
            logoUrl = logoUrl.value.trim().ifBlank { null },
            photos = photos.filter { it.isNotBlank() },
            taxId = taxId.value.trim().ifBlank { null },
            isPendingVerification = requestVerification.value,
            verificationStatus = if (requestVerification.value) "PENDING" else "UNVERIFIED",
            ownerUserId = currentUserEmail.trim().lowercase().ifBlank { email.lowercase() },
            createdByUserId = userId,
            inviteCreatedByUserId = userId,
            inviteFeePaid = if (isFree) 0 else 2000,
            isInviteFeeFree = isFree,
            inviteCurrencyCode = "CLP"
        )
        // Free workshops go straight to onRegister. No payment state is touched.
        if (isFree) {
            onRegister(mechanic)
        } else {
            // The built workshop waits in pendingMechanic while the payment sheet is shown.
            // paymentStatus is not changed here.
            pendingMechanic.value = mechanic
            showPaymentSheet.value = true
        }
    }

    item {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The error line appears only while the message is non-blank, so a passing submit
            // hides it.
            if (errorMessage.value.isNotBlank()) {
                Text(errorMessage.value, color = AppTheme.colors.danger, fontSize = 13.sp)
            }
            // ::submit runs all the checks on every tap. Nothing disables the button, so it can be
            // tapped again while errors remain.
            Button(
                onClick = ::submit,
                modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 48.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppTheme.colors.primary, contentColor = AppTheme.colors.background)
            ) {
                // Passes isFree rather than isPromoFree, so a dues-exempt country also sees the
                // free label.
                RegisterWorkshopSubmitLabel(isPromoFree = isFree)
            }
        }
    }
}
