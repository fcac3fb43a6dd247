package com.galvelin.app.ui.screens

/** Lambda que obtiene la clave del ítem i: key(items[i]) */
class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a position to its item's key. The index must fall within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
