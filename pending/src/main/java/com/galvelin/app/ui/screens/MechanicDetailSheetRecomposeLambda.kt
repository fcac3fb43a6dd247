/*
 * Holds every argument of the mechanic detail sheet, plus its two change masks and its default
 * mask, and acts as a function of a Composer and an Int so it can be stored and called later. Each
 * call forwards all stored values, with the supplied composer and flags, to
 * mechanicDetailSheetRecompose and returns that call's result.
 */
package com.galvelin.app.ui.screens

import androidx.compose.runtime.Composer
import com.galvelin.app.data.AppLanguage
import com.galvelin.app.model.Mechanic

// Captures the sheet's arguments and re-runs it for the given composer and change flags.
class MechanicDetailSheetRecomposeLambda(
    val mechanic: Mechanic,
    val language: AppLanguage,
    val title: String,
    val pair: Pair<*, *>,
    val onClose: Function0<*>,
    val onCall: Function1<*, *>,
    val onMessage: Function1<*, *>,
    val onMap: Function1<*, *>,
    val onWebsite: Function1<*, *>,
    val onShare: Function1<*, *>,
    val onToggleFavorite: Function1<*, *>,
    val onWriteReview: Function1<*, *>,
    val onBook: Function1<*, *>,
    val isFavorite: Boolean,
    val onSubmitReview: Function1<*, *>,
    val changed: Int,
    val changed1: Int,
    val defaults: Int
) : (Composer, Int) -> Any? {

    /**
     * The incoming changedFlags travels alongside the stored changed, changed1 and defaults rather
     * than replacing them.
     */
    override fun invoke(composer: Composer, changedFlags: Int): Any? {
        // Arguments are matched by position, and most callbacks share the type Function1<*, *>, so
        // swapping two of them would still compile but wire the wrong handler.
        return mechanicDetailSheetRecompose(
            mechanic, language, title, pair, onClose, onCall, onMessage, onMap, onWebsite,
            onShare, onToggleFavorite, onWriteReview, onBook, isFavorite, onSubmitReview,
            changed, changed1, defaults, composer, changedFlags
        )
    }
}
