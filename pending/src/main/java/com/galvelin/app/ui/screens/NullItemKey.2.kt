package com.galvelin.app.ui.screens

/** Default content type of a list item: always null. */
object NullItemKey : (Any?) -> Void? {
    /**
     * Every item gets null, so all items share one content type.
     */
    override operator fun invoke(it: Any?): Void? = null
}
