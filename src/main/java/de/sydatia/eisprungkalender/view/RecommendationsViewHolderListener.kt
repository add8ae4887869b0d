/*
 * Callback from RecommendationsViewHolder when an article cell is tapped.
 */
package de.sydatia.eisprungkalender.view

/**
 * Receives the adapter position of a tapped article cell, header included in the count.
 */
interface RecommendationsViewHolderListener {

    fun onItemSelected(position: Int)
}
