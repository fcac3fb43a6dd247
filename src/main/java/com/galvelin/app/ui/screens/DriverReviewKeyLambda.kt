/*
 * Maps a list index to the key of the review at that index.
 */
package com.galvelin.app.ui.screens

import com.galvelin.app.model.Review

private class DriverReviewKeyLambda(
    private val key: (Review) -> Any,
    private val items: List<Review>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
