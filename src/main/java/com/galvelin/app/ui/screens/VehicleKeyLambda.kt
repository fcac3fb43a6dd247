/*
 * Returns the key function's non-null result for the vehicle at the given index.
 */
package com.galvelin.app.ui.screens

import com.galvelin.app.model.UserVehicle

internal class VehicleKeyLambda(
  private val key: (UserVehicle) -> Any,
  private val items: List<UserVehicle>,
) : (Int) -> Any {
  override operator fun invoke(index: Int): Any = key.invoke(items[index])
}
