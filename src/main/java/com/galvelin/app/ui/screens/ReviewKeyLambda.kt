/*
 * Returns the key function's result for the review at the given list index.
 */
package com.galvelin.app.ui.screens

import com.galvelin.app.model.Review

internal class ReviewKeyLambda(
  private val key: (Review) -> Any?,
  private val items: List<Review>,
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? = key.invoke(items[index])
}
