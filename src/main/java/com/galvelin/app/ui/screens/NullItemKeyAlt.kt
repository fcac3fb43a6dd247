/*
 * Maps any item to null, exactly as NullItemKey does.
 */
package com.galvelin.app.ui.screens

object NullItemKeyAlt : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
