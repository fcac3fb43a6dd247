package com.galvelin.app.ui.screens

import com.galvelin.app.model.SubscriptionPlan

/**
 * The plan tiers a workshop's subscription can name (Mechanic.subscription.tier), one per
 * [SubscriptionPlan]; the tier id is the plan's name in lower case ("weekly", "monthly").
 */
enum class PlanInfo(val plan: SubscriptionPlan) {
    WEEKLY(SubscriptionPlan.WEEKLY),
    MONTHLY(SubscriptionPlan.MONTHLY);

    val tierId: String get() = name.lowercase()
    val displayName: String get() = "${plan.title} · ${plan.priceFormatted}"

    companion object {
        /** The plan of a stored tier id, ignoring case; null for an empty or unknown tier. */
        fun byTierId(tierId: String): PlanInfo? = entries.firstOrNull { it.tierId.equals(tierId, ignoreCase = true) }
    }
}
