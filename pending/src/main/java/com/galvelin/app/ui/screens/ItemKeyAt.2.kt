package com.galvelin.app.ui.screens

/**
 * Turns a per-item key function into an index lookup. Index must be within items' bounds.
 */
private class ItemKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
