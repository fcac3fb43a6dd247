/*
 * Converts a per-review content-type function into the index-based form a lazy list expects.
 */
package com.galvelin.app.ui.screens

import com.galvelin.app.model.Review

internal class DriverReviewContentTypeLambda(
    private val contentType: (Review) -> Any?,
    private val items: List<Review>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
