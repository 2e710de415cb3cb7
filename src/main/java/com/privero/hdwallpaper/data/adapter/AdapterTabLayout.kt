/*
 * Feeds ViewPager2 one page per tab. The page count is the tab list's size, and each page is a
 * TabViewFragment created lazily from that tab's id.
 */
package com.privero.hdwallpaper.data.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.privero.hdwallpaper.data.model.TabModel
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.TabViewFragment

class AdapterTabLayout(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val tabList:ArrayList<TabModel>) : FragmentStateAdapter(fragmentManager,lifecycle){
    override fun getItemCount(): Int {
        return tabList.size
    }

    override fun createFragment(position: Int): Fragment {
        // The fragment gets only the id, so the page's content depends on the id and not on the
        // title.
        return TabViewFragment.newInstance(tabList[position].id)
    }
}
