package com.galvelin.app.ui.screens

/**
 * Index-based wrapper over a per-item content type function. Index must be within bounds.
 */
private class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
