/*
 * A function object that returns null for any argument, including null.
 */
package com.galvelin.app.ui.screens

private object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
