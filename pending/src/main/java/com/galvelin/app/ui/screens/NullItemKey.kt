package com.galvelin.app.ui.screens

/**
 * Always returns null, so lazy list items get positional keys.
 */
object NullItemKey : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
