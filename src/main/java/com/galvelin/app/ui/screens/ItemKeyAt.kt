package com.galvelin.app.ui.screens

/** Maps a list index to the key of the item at that index. */
class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be within the bounds of items, or List.get throws.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])

}
