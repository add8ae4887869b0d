/*
 * Marks list rows as either section headers or regular cells.
 */
package de.sydatia.eisprungkalender.models

enum class ListViewType {
    HEADER,
    CELL
}
