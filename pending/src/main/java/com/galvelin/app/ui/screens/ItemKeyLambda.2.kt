package com.galvelin.app.ui.screens

/** Lambda que obtiene la clave del ítem i: key(items[i]) */
class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Reads items at call time. An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
