package com.galvelin.app.ui.screens

/** Lambda por defecto que devuelve null para cualquier ítem. */
object DefaultItemKey : (Any?) -> Nothing? {
    /**
     * The Nothing? return type means the result is always null, whatever the item.
     */
    override fun invoke(item: Any?): Nothing? = null
}
