/*
 * Hosts a bottom navigation bar and swaps its tab pages as child fragments. The adapter turns the
 * selected item id into a page, reusing one already held by childFragmentManager.
 * setContentFragment then hides the other pages and shows or adds that one, rather than replacing
 * them. Back presses, activity results and permission results go to the page of the selected item.
 * A sponsor item is shown or hidden from the AppHelperService settings, and its icon is loaded
 * from a URL, tinted by selection state and enlarged. The binding exists only between onCreateView
 * and onDestroyView, so every lookup through it returns null outside that window.
 */
package de.sydatia.eisprungkalender.fragments.tab_bar

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView

import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.SydatiaApplication
import de.sydatia.eisprungkalender.databinding.FragmentTabBarBinding
import de.sydatia.eisprungkalender.networking.image.ImageLoaderFactory
import de.sydatia.eisprungkalender.services.AppHelperService

class TabBarFragment : Fragment() {
    /**
     * Cleared in onDestroyView so the fragment does not keep the old view hierarchy alive.
     */
    private var binding: FragmentTabBarBinding? = null
    private val tabBarFragmentAdapter = TabBarFragmentAdapter()
    private val imageLoader = ImageLoaderFactory.createImageLoader()
    /**
     * Side length in dp of the enlarged sponsor icon, converted to pixels in changeIconSize.
     */
    private var sponsorButtonSize: Float = 46f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTabBarBinding.inflate(inflater, container, false)
        setupBottomNavigation(binding!!)
        // The calendar page is the starting content whenever the view is created. Pages that
        // already exist are shown again rather than created anew.
        setContentFragment(R.id.bottom_navigation_calendar)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the visible page receive results that arrive at this host fragment.
        getActiveFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        getActiveFragment()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onSoftBackPressed(): Boolean {
        // Returns false when no page is active or the page does not implement
        // TabBarContentFragment, so the caller can handle the press itself.
        return (getActiveFragment() as? TabBarContentFragment)?.onSoftBackButtonPressed() ?: false
    }

    fun onHardBackPressed(): Boolean {
        return (getActiveFragment() as? TabBarContentFragment)?.onHardBackButtonPressed() ?: false
    }

    /**
     * Resolved from the currently selected menu item, so it is null once the binding has been
     * cleared.
     */
    private fun getActiveFragment(): Fragment? {
        return binding?.let {
            tabBarFragmentAdapter.getFragment(it.fragmentTabBarBottomNavigation.selectedItemId, childFragmentManager)
        }
    }

    private fun setupBottomNavigation(binding: FragmentTabBarBinding) {
        setContentFragment(0)
        val context = context ?: return
        // Clearing the tint list keeps the icons' own colours. The sponsor icon's colour is then
        // set by hand through updateIconColor.
        binding.fragmentTabBarBottomNavigation.itemIconTintList = null

        binding.fragmentTabBarBottomNavigation.setOnNavigationItemSelectedListener { item->
            Log.d(binding.fragmentTabBarBottomNavigation.javaClass.name, "Tab bar item ${item.title} selected")
            setContentFragment(item.itemId)
            // Selecting the sponsor tab colours its icon pink, and selecting any other tab colours
            // it grey.
            if(item.itemId == R.id.bottom_navigation_sponsor)
            {
                item.icon?.let {
                    binding.fragmentTabBarBottomNavigation.context?.let {navigationContext->
                        updateIconColor(true, it, navigationContext)
                    }
                }
            }
            else
            {
                binding.fragmentTabBarBottomNavigation.menu.findItem(R.id.bottom_navigation_sponsor).icon?.let {
                    binding.fragmentTabBarBottomNavigation.context?.let {navigationContext->
                        updateIconColor(false, it, navigationContext)
                    }
                }
            }
            // Returning true marks the tapped item as selected in the bar.
            true
        }

        // Throws if the application is not an SydatiaApplication or the entry is not an
        // AppHelperService.
        val sponsoring = ((context.applicationContext as SydatiaApplication).services[AppHelperService.SERVICE_NAME] as AppHelperService).settings.sponsoring

        // The remote image is requested only when the button is shown, and the same flag controls
        // the item's visibility below.
        if(sponsoring.button.show)
        {
            val sponsorItem =  binding.fragmentTabBarBottomNavigation.menu.findItem(R.id.bottom_navigation_sponsor)
            loadSponsorImageButton(context, sponsorItem, sponsoring.button.img_url)
        }
        binding.fragmentTabBarBottomNavigation.menu.findItem(R.id.bottom_navigation_sponsor).isVisible = sponsoring.button.show

        // Enlarge the icon of the sponsor item
        for (i in 0 until binding.fragmentTabBarBottomNavigation.menu.size()) {
            // Relies on the menu view being the navigation view's first child, with item views in
            // menu order. Index i therefore finds the sponsor's item view; if any cast or lookup
            // fails, nothing is resized.
            if (binding.fragmentTabBarBottomNavigation.menu.getItem(i).itemId == R.id.bottom_navigation_sponsor) {
                val bottomNavigationMenuView=binding.fragmentTabBarBottomNavigation.getChildAt(0) as? BottomNavigationMenuView
                val itemIconView=bottomNavigationMenuView?.getChildAt(i) as? BottomNavigationItemView
                val iconView=itemIconView?.findViewById<View>(R.id.navigation_bar_item_icon_view)
                if (iconView != null) {
                    changeIconSize(iconView)
                }
            }
        }
    }

    private fun setContentFragment(selectedItemId: Int) {
        // Called before the transaction, so setSelected runs even when the page is not yet added.
        val fragment = tabBarFragmentAdapter.getFragment(selectedItemId, childFragmentManager)
        (fragment as? TabBarContentFragment)?.setSelected()
        val transaction = childFragmentManager.beginTransaction()
        // An unknown item id gives a null page, and then no transaction is committed.
        fragment?.let { safeFragment ->
            childFragmentManager.fragments.forEach { otherFragment ->
                if (otherFragment::class.java != safeFragment::class.java) {
                    transaction.hide(otherFragment)
                    (otherFragment as? TabBarContentFragment)?.setVisible(false)
                }
            }
            // An already added page is only shown, which keeps its state. Adding it again would
            // attach a second copy.
            if (safeFragment.isAdded) {
                transaction.show(safeFragment)
            } else {
                transaction.add(R.id.fragment_tab_bar_content_container, safeFragment)
            }
            (safeFragment as? TabBarContentFragment)?.setVisible(true)
            transaction.commit()
        }
    }


    private fun updateIconColor(isSelectedTab:Boolean,icon: Drawable,context: Context){
        val color = if (isSelectedTab) R.color.sydatia_hot_pink else R.color.sydatia_grey
        // MULTIPLY scales each pixel of the icon by the chosen colour, so white areas take on that
        // colour.
        icon.colorFilter=PorterDuffColorFilter(ContextCompat.getColor(context,color),PorterDuff.Mode.MULTIPLY)
    }

    private fun loadSponsorImageButton(context: Context,item: MenuItem, url: String){
        imageLoader.loadDrawable(
            context,
            url,
            object: RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to the image loading library, and
                    // the menu icon stays unchanged.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The loaded image is tinted grey, the unselected colour, whatever tab is
                    // selected when it arrives.
                    updateIconColor(false,resource, context)
                    item.icon=resource
                    // Returning true tells the library the resource was consumed here, since it is
                    // placed on the menu item directly.
                    return true
                }
            }
        )
    }


    private fun changeIconSize(iconView: View){
        val params=iconView.layoutParams
        // For example, 46 dp on a screen with density 2.0 becomes 92 px. Height and width use the
        // same size, which makes the icon square.
        val dpHeight=TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            sponsorButtonSize,
            resources.displayMetrics
        ).toInt()
        val dpWidth=TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            sponsorButtonSize,
            resources.displayMetrics
        ).toInt()
        params.height=dpHeight
        params.width=dpWidth
        iconView.layoutParams = params
    }
}
