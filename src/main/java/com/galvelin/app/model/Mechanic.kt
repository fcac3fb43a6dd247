package com.galvelin.app.model

/**
 * A listed place (workshop, tyre shop, tow truck, gas station, …). Every property has a default,
 * so Gson and the Firestore mapping can build it from partial data. The registration form passes
 * latitude, longitude, twentyFourSeven, offersHomeService, workshopType and ownerUserId; the rest
 * of the app reads the same values as lat, lng, is24h, isHomeService, type and ownerEmail.
 */
data class Mechanic(
    val id: String = "",
    val name: String = "",
    val workshopType: String? = null,
    val owner: String = "",
    val ownerUserId: String? = null,
    val phone: String = "",
    val whatsapp: String = "",
    val address: String = "",
    val city: String = "",
    val countryCode: String = "CL",
    val countryName: String = "Chile",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val rating: Double = 0.0,
    val reviewCount: Int = 0,
    val reviews: List<Review>? = null,
    val description: String = "",
    val schedule: String = "",
    val services: List<String> = emptyList(),
    val specialties: List<String> = emptyList(),
    val twentyFourSeven: Boolean = false,
    val offersHomeService: Boolean = false,
    val priceLevel: String = "",
    val website: String = "",
    val instagram: String = "",
    val facebook: String = "",
    val x: String = "",
    val userProfileIcon: Int? = null,
    val logoUrl: String? = null,
    val photos: List<String>? = null,
    val taxId: String? = null,
    val isVerified: Boolean = false,
    val isPendingVerification: Boolean = false,
    val verificationStatus: String = "UNVERIFIED",
    val createdByUserId: String? = null,
    val inviteCreatedByUserId: String? = null,
    val inviteFeePaid: Int = 0,
    val isInviteFeeFree: Boolean = false,
    val inviteCurrencyCode: String = "CLP",
    val fuelPrice93: Int? = null,
    val fuelPrice95: Int? = null,
    val fuelPrice97: Int? = null,
    val fuelPriceDiesel: Int? = null,
    val viewsCount: Long = 0,
    val recommendationsCount: Long = 0,
    val completedServicesCount: Long = 0,
    val subscription: WorkshopSubscription? = null
) {
    val type: String? get() = workshopType
    val ownerEmail: String? get() = ownerUserId
    val lat: Double get() = latitude
    val lng: Double get() = longitude
    val is24h: Boolean get() = twentyFourSeven
    val isHomeService: Boolean get() = offersHomeService
    val hasPhone: Boolean get() = phone.isNotBlank()
    val hasWhatsapp: Boolean get() = whatsapp.isNotBlank()
    val safeReviews: List<Review> get() = reviews ?: emptyList()

    /** The logo, if any, then the photos, without blanks or repeats. */
    val displayPhotos: List<String>
        get() = (listOfNotNull(logoUrl) + photos.orEmpty()).filter { it.isNotBlank() }.distinct()
}

/** A workshop's stored plan: status "trial", "active", "expired" or "cancelled"; endDate in epoch ms. */
data class WorkshopSubscription(
    val tier: String = "",
    val status: String = "",
    val endDate: Long = 0L
)
