/*
 * Two view modes, each with a fixed integer id.
 */
package de.sydatia.eisprungkalender.models

enum class OvViewMode (val id: Int) {
    DayOfCycle(0),
    CycleCountDown(1)
}
