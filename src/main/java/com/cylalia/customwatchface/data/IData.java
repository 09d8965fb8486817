/*
 * Marker interface with no members, giving parsed results such as theme and weather data one
 * common return type.
 */
package com.cylalia.customwatchface.data;

public interface IData {
}
