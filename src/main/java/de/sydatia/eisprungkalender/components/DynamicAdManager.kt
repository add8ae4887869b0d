package de.sydatia.eisprungkalender.components

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaFragment
import io.ixvalor.androidads.AdaAds
import io.ixvalor.androidads.adslots.AdSizeGroup
import io.ixvalor.androidads.adslots.AdSlotConfig

/**
 * Puts one banner ad slot into the ems_placeholder view inside adContainer. Size groups taller
 * than the height left below the calendar and the buttons are excluded, so the ad is not clipped.
 */
class DynamicAdManager(
    private val fragment: SydatiaFragment,
    private val context: Context,
    private val adContainer: ViewGroup,
    private val calendarView: View
) {
    companion object {
        private const val TAG = "DynamicAdManager"
    }
    
    private var currentAdSlot: View? = null
    /**
     * Holds at most one pending listener. It is cleared once it fires, so a second setup call only
     * replaces a listener that has not run yet.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    
    /**
     * Sets up dynamic ad sizing that adapts to available space.
     * 
     * Calculates available height after calendar and buttons,
     * then configures AdSlotConfig with appropriate size exclusions.
     */
    fun setupDynamicAd() {
        Log.d(TAG, "setupDynamicAd() called")
        // Remove any existing listener
        layoutListener?.let { listener ->
            adContainer.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        
        // Create new listener to wait for layout
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Remove listener immediately to ensure it only runs once
                adContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                layoutListener = null
                
                Log.d(TAG, "Layout ready, calculating ad size")
                
                // Calculate and load ad with proper dimensions
                calculateAndLoadAd()
            }
        }
        
        // Register listener to wait for layout
        adContainer.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
    
    private fun calculateAndLoadAd() {
        // Any failure is logged and swallowed, and no ad is added.
        try {
            // Calculate available height
            val availableHeight = calculateAvailableAdHeight()
            
            // Debug logging for ad sizing troubleshooting
            Log.i(TAG, "=== AD SIZING CALCULATION ===")
            Log.i(TAG, "Available height for ad: ${availableHeight}px")
            Log.i(TAG, "Container dimensions: ${adContainer.width}x${adContainer.height}")
            
            // Determine size exclusions based on available space
            val excludedSizes = determineExcludedAdSizes(availableHeight)
            
            Log.i(TAG, "Total excluded ad size groups: ${excludedSizes.size}")
            
            // Load ad with exclusions
            loadAdWithExclusions(excludedSizes)
            
        } catch (e: Exception) {
            Log.e(TAG, "Error in calculateAndLoadAd", e)
        }
    }
    
    private fun calculateAvailableAdHeight(): Int {
        // Check if fragment view is available
        if (fragment.view == null) {
            Log.e(TAG, "Fragment root view is null")
            // This early 0 skips the 250px fallback below. With 0dp available, all five mapped
            // size groups get excluded.
            return 0
        }
        
        val rootHeight = fragment.view!!.height
        val calendarHeight = calendarView.height
        // If there is no buttons view, it counts as 0 height.
        val buttonsHeight = fragment.view!!.findViewById<View>(R.id.calendar_buttons)?.height ?: 0
        // 8dp in pixels, e.g. 8 × 2.75 density = 22px.
        val margins = (8 * context.resources.displayMetrics.density).toInt()
        
        // Example: 2000 root − 1200 calendar − 150 buttons − 22 margins = 628px.
        val availableHeight = rootHeight - calendarHeight - buttonsHeight - margins
        
        // Debug logging for height calculation
        Log.d(TAG, "Height calculation breakdown:")
        Log.d(TAG, "- Root view: ${fragment.view!!.width}x${fragment.view!!.height}")
        Log.d(TAG, "- Total fragment height: ${rootHeight}px")
        Log.d(TAG, "- Calendar height: ${calendarHeight}px")
        Log.d(TAG, "- Buttons height: ${buttonsHeight}px")
        Log.d(TAG, "- Calendar + buttons + margins: ${calendarHeight + buttonsHeight + margins}px")
        Log.d(TAG, "- Available ad height: ${availableHeight}px")
        
        // At density 2.5, 250px is 100dp, which still allows ADDITIONAL and THREE_TO_ONE.
        return if (availableHeight <= 0) 250 else availableHeight // Fallback of 250px when no space is left
    }
    
    /**
     * The result always holds the four fixed groups, plus each mapped group whose height is above
     * the available dp.
     */
    private fun determineExcludedAdSizes(availableHeight: Int): Array<AdSizeGroup> {
        val excluded = mutableListOf<AdSizeGroup>()
        
        // Always exclude these as recommended by SDK documentation
        val alwaysExcluded = listOf(
            AdSizeGroup.NOT_AUTONATIVE,
            AdSizeGroup.MOBILE_PREMIUM_RECTANGLE,
            AdSizeGroup.MOBILE_HALFPAGEAD,
            AdSizeGroup.OUTSTREAM
        )
        excluded.addAll(alwaysExcluded)
        Log.i(TAG, "Always excluded ad groups (per SDK recommendation): ${alwaysExcluded.joinToString()}")
        
        // Map of ad sizes to their required heights in dp
        val adSizeRequirements = mapOf(
            AdSizeGroup.ADDITIONAL to 75,
            AdSizeGroup.THREE_TO_ONE to 100,
            AdSizeGroup.TWO_TO_ONE to 160,
            AdSizeGroup.ONE_TO_ONE to 300,
            AdSizeGroup.RECTANGLE to 320
        )
        
        // Convert pixels to dp for comparison
        val availableHeightDp = availableHeight / context.resources.displayMetrics.density
        
        Log.i(TAG, "Checking ad size compatibility for dynamic exclusion:")
        
        // Exclude every size that is taller than the available height
        adSizeRequirements.forEach { (adSizeGroup, requiredHeight) ->
            if (!excluded.contains(adSizeGroup)) {
                // The comparison is strict: a group exactly as tall as the space still counts as
                // fitting.
                val willExclude = requiredHeight > availableHeightDp
                if (willExclude) {
                    excluded.add(adSizeGroup)
                    Log.w(TAG, "❌ EXCLUDING $adSizeGroup (height: ${requiredHeight}dp) - doesn't fit in ${availableHeightDp}dp")
                } else {
                    Log.i(TAG, "✅ ALLOWING $adSizeGroup (height: ${requiredHeight}dp) - fits in ${availableHeightDp}dp")
                }
            }
        }
        
        Log.i(TAG, "=== FINAL AD CONFIGURATION ===")
        Log.i(TAG, "Excluded ad sizes: ${excluded.joinToString()}")
        Log.i(TAG, "Allowed ad sizes: ${(adSizeRequirements.keys - excluded.toSet()).joinToString()}")
        
        return excluded.toTypedArray()
    }
    
    private fun loadAdWithExclusions(excludedAdSizeGroups: Array<AdSizeGroup>) {
        try {
            Log.d(TAG, "Looking for placeholder in container: ${adContainer.id}")
            Log.d(TAG, "Container has ${adContainer.childCount} children")
            
            // The placeholder has to be a ViewGroup under adContainer. If it is missing, only an
            // error is logged and no ad is created.
            val placeholder = adContainer.findViewById<ViewGroup>(R.id.ems_placeholder)
            if (placeholder != null) {
                Log.d(TAG, "Placeholder found! Creating ad slot...")
                
                // Create AdSlotConfig with exclusions
                val config = AdSlotConfig(1, false)
                
                config.adUnit = context.getString(R.string.sponsor_ad_unit_id)
                config.excludeAdSizes(excludedAdSizeGroups) // Set dynamic ad size exclusions
                
                Log.d(TAG, "Ad unit: ${config.adUnit}")
                
                // Create and add the ad slot
                val adSlot = AdaAds.adsInterface.createBannerAdSlot(context, config)
                adSlot.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,  // Use natural width
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                
                // Clears any slot from an earlier call, so repeated setups (e.g. from
                // onLayoutChanged) leave exactly one ad.
                placeholder.removeAllViews()
                placeholder.addView(adSlot)
                currentAdSlot = adSlot
                
                Log.i(TAG, "✅ Ad loaded successfully with ${excludedAdSizeGroups.size} excluded size groups")
                Log.i(TAG, "Ad slot created and added to container")
            } else {
                Log.e(TAG, "❌ Ad placeholder not found in container!")
                // Log the first child for debugging
                if (adContainer.childCount > 0) {
                    val firstChild = adContainer.getChildAt(0)
                    Log.d(TAG, "First child of container: ${firstChild.javaClass.simpleName} with id: ${firstChild.id}")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load ad", e)
        }
    }
    
    /**
     * Called when the layout might have changed (e.g., device rotation).
     * Recalculates available space and reloads the ad.
     */
    fun onLayoutChanged() {
        // Waits for the next layout pass via setupDynamicAd
        setupDynamicAd()
    }
    
    /**
     * Releases the reference to the current ad slot and removes a pending layout listener.
     */
    fun cleanup() {
        // The slot stays inside the placeholder.
        layoutListener?.let { adContainer.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        currentAdSlot = null
    }
}
