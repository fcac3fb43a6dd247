package com.galvelin.app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.model.Mechanic

/**
 * Same shape as MechanicListCardRecomposeLambda, except it carries hasPhone and hasWhatsapp where
 * that one carries isFavorite, and it calls MechanicDetailedCardContent.
 */
class MechanicDetailedCardRecomposeLambda(
    private val mechanic: Mechanic,
    private val language: AppLanguage,
    private val onFavoriteClick: (kotlin.Function0<kotlin.Unit>) -> kotlin.Unit,
    private val onCallClick: ((kotlin.Function0<kotlin.Unit>) -> kotlin.Unit)?,
    private val onWhatsAppClick: ((kotlin.Function0<kotlin.Unit>) -> kotlin.Unit)?,
    private val onDetailsClick: (kotlin.Function0<kotlin.Unit>) -> kotlin.Unit,
    private val hasPhone: Boolean,
    private val hasWhatsapp: Boolean,
    private val onEditClick: ((kotlin.Function0<kotlin.Unit>) -> kotlin.Unit)?,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaultMask: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The order must match MechanicDetailedCardContent exactly. changed and defaultMask pass
     * through unchanged, and changedFlags goes after composer.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        MechanicDetailedCardContent(
            mechanic,
            language,
            onFavoriteClick,
            onCallClick,
            onWhatsAppClick,
            onDetailsClick,
            hasPhone,
            hasWhatsapp,
            onEditClick,
            modifier,
            changed,
            defaultMask,
            composer,
            changedFlags
        )
    }
}
