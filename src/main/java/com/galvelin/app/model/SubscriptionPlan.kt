/*
 * Defines the two purchasable subscription tiers, each bundling display text, a numeric price, a
 * length in days, a feature list and Webpay and MACH payment links.
 */
package com.galvelin.app.model

enum class SubscriptionPlan(
    val title: String,
    val price: Double,
    val priceFormatted: String,
    val durationDays: Int,
    val savingsBadge: String? = null,
    val features: List<String>,
    val webpayUrl: String = "",
    val flowUrl: String = webpayUrl,
    val machUrl: String = "",
    val machAppUrl: String = ""
) {
    /**
     * Seven-day tier with no badge: 6000 over 7 days is about 857 per day.
     */
    WEEKLY(
        "Semanal",
        6000.0,
        "$6.000 CLP",
        7,
        null,
        listOf(
            "Mayor visualización de los clientes",
            "Poder agregar mas de 3 fotos en la tarjeta del taller",
            "Vincular redes sociales y web (Instagram, Facebook, X)",
            "Soporte estándar"
        ),
        "https://www.webpay.cl/form-pay/WEBPAY_WEEKLY_FORM_ID?utm_source=transbank&utm_medium=portal3.0&utm_campaign=link_portal",
        "https://www.webpay.cl/form-pay/WEBPAY_WEEKLY_FORM_ID?utm_source=transbank&utm_medium=portal3.0&utm_campaign=link_portal",
        "https://checkout-v2.somosmach.com/payment/template_MACH_WEEKLY_TEMPLATE_ID",
        "machapp://pay-biz/payment/template_MACH_WEEKLY_TEMPLATE_ID"
    ),
    /**
     * Thirty-day tier: 20000 over 30 days is about 667 per day, against about 25714 for thirty
     * days at the weekly rate.
     */
    MONTHLY(
        "Mensual",
        20000.0,
        "$20.000 CLP",
        30,
        "Recomendado • Más Popular",
        listOf(
            "Todo lo de la suscripción semanal",
            "Insignia oficial: Taller Verificado",
            "Acceso exclusivo al Panel de Métricas del taller",
            "Soporte prioritario VIP"
        ),
        "https://www.webpay.cl/form-pay/WEBPAY_MONTHLY_FORM_ID?utm_source=transbank&utm_medium=portal3.0&utm_campaign=link_portal",
        "https://www.webpay.cl/form-pay/WEBPAY_MONTHLY_FORM_ID?utm_source=transbank&utm_medium=portal3.0&utm_campaign=link_portal",
        "https://checkout-v2.somosmach.com/payment/template_MACH_MONTHLY_TEMPLATE_ID",
        "machapp://pay-biz/payment/template_MACH_MONTHLY_TEMPLATE_ID"
    )
}
