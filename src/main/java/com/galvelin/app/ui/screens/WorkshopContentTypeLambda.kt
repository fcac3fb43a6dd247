/*
 * Turns an index into the mechanic at that position and returns contentType's result for it.
 */
package com.galvelin.app.ui.screens

import com.galvelin.app.model.Mechanic

internal class WorkshopContentTypeLambda(
  private val contentType: (Mechanic) -> Any?,
  private val items: List<Mechanic>,
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
