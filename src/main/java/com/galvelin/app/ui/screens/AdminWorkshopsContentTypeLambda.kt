/*
 * Converts a per-workshop content-type function into the index-based form a lazy list asks for.
 */
package com.galvelin.app.ui.screens

import com.galvelin.app.model.Mechanic

internal class AdminWorkshopsContentTypeLambda(
    private val contentType: (Mechanic) -> Any?,
    private val items: List<Mechanic>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
