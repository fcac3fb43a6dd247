package com.galvelin.app.ui.screens

import com.galvelin.app.model.Mechanic

/**
 * Key lambda for the admin dashboard workshop lazy list.
 */
internal class AdminWorkshopsKeyLambda(
    private val key: (Mechanic) -> Any,
    private val items: List<Mechanic>
) : (Int) -> Any {
    /**
     * Keys must be unique within the list, as Compose rejects a repeated key; index must be within
     * items.
     */
    override fun invoke(index: Int) = key(items[index])
}
