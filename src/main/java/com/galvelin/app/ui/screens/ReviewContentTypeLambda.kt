/*
 * Turns an index into the review at that position and returns contentType's result for it.
 */
package com.galvelin.app.ui.screens

import com.galvelin.app.model.Review

internal class ReviewContentTypeLambda(
  private val contentType: (Review) -> Any?,
  private val items: List<Review>,
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
