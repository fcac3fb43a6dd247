/*
 * Turns an index into the vehicle at that position and returns contentType's result for it.
 */
package com.galvelin.app.ui.screens

import com.galvelin.app.model.UserVehicle

internal class VehicleContentTypeLambda(
  private val contentType: (UserVehicle) -> Any?,
  private val items: List<UserVehicle>,
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
