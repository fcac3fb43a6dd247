package com.galvelin.app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.model.Mechanic

/**
 * Holds every argument of one MechanicListCardContent call so that call can be repeated later,
 * given only a Composer and an Int.
 */
class MechanicListCardRecomposeLambda(
    private val mechanic: Mechanic,
    private val language: AppLanguage,
    private val onFavoriteClick: (kotlin.Function0<kotlin.Unit>) -> kotlin.Unit,
    private val onCallClick: ((kotlin.Function0<kotlin.Unit>) -> kotlin.Unit)?,
    private val onWhatsAppClick: ((kotlin.Function0<kotlin.Unit>) -> kotlin.Unit)?,
    private val onDetailsClick: (kotlin.Function0<kotlin.Unit>) -> kotlin.Unit,
    private val isFavorite: Boolean,
    private val onEditClick: ((kotlin.Function0<kotlin.Unit>) -> kotlin.Unit)?,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaultMask: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Forwards the stored values in their constructor order, then composer and changedFlags last.
     * This order must stay identical to MechanicListCardContent's parameter list.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        MechanicListCardContent(
            mechanic,
            language,
            onFavoriteClick,
            onCallClick,
            onWhatsAppClick,
            onDetailsClick,
            isFavorite,
            onEditClick,
            modifier,
            changed,
            defaultMask,
            composer,
            changedFlags
        )
    }
}
