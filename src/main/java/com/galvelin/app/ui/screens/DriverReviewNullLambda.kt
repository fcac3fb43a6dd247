package com.galvelin.app.ui.screens

/**
 * Default content type (none) for the review lazy list in the drivers and clients tab.
 */
internal object DriverReviewNullLambda : (Any?) -> Nothing? {
    /**
     * Returns null for every item, whatever its value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
