package com.galvelin.app.ui.screens

/**
 * Always returns null, so lazy list items get positional keys. As a content type it is the
 * default one: every item gets null, so all items share one content type.
 */
object NullItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
