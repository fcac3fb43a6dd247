package com.galvelin.app.ui.screens

/** Lambda que obtiene el contentType del ítem i: contentType(items[i]) */
class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a position to its item's content type. An out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
