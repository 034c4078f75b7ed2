/*
 * Hosts a three-page badge feed in which each page is a BadgesFeedListFragment chosen by a key
 * string, with a tab strip bound to the pager. Member lists open as a LikedMemberListFragment
 * added over the content container and recorded on the back stack. Back and the toolbar up arrow
 * both close that overlay first, and the activity finishes only when no overlay is showing.
 * redirectToDetail forwards to whichever page is visible, so it relies on the pager and adapter
 * built in onCreate.
 */
package com.zoho.zohopulse.gamification.badgefeedlist

import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.ActivityGamificationBadgeListBinding
import com.zoho.zohopulse.fragment.LikedMemberListFragment

class BadgeFeedListActivity : ParentActivity() {

    lateinit var viewPager: ViewPager
    lateinit var reportPagerAdapter: BadgeFeedListViewPagerAdapter
    lateinit var binding: ActivityGamificationBadgeListBinding
    /**
     * Holds the member list overlay while it is shown; it is cleared when back closes the overlay.
     */
    var likedMemberListFragment: LikedMemberListFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates into the parent activity's container and attaches at once, so the bound views
        // can be used for the rest of onCreate.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_gamification_badge_list, parentContainer as ViewGroup?, true)

        addTab()
        reportPagerAdapter = BadgeFeedListViewPagerAdapter(applicationContext, getSupportFragmentManager())

        // The order of these calls sets the page order: position 0 shows "allBadges", 1 shows
        // "achievedBadges" and 2 shows "assignedBadges".
        reportPagerAdapter.addFragment(BadgesFeedListFragment("allBadges"), getString(R.string.dash_board))
        reportPagerAdapter.addFragment(BadgesFeedListFragment("achievedBadges"), getString(R.string.badges_got))
        reportPagerAdapter.addFragment(BadgesFeedListFragment("assignedBadges"), getString(R.string.badges_given))

        viewPager = binding.viewPager
        // With three pages, a limit of 3 keeps every page alive while swiping, so a revisited page
        // is not rebuilt.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = reportPagerAdapter
        val tabs: TabLayout = binding.tabs
        binding.toolbar.toolbarTitle.text = getString(R.string.gamification)
        // Each tab's title comes from the adapter's getPageTitle for its position.
        tabs.setupWithViewPager(viewPager)

        setSupportActionBar(binding.toolbar.toolBar)
        if (supportActionBar != null)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        if (getSupportActionBar() != null) {
            supportActionBar!!.setHomeButtonEnabled(true)
        }

    }

    override fun onBackPressed() {
        var mAppFm = supportFragmentManager

        // Acts only when the overlay added by addFragmentToContainer is what the content container
        // currently holds.
        if (mAppFm.findFragmentById(R.id.content) != null && (mAppFm.findFragmentById(R.id.content) is LikedMemberListFragment)) {
            // The same slide_down animation is given for both enter and exit of this removal.
            var ft: FragmentTransaction = mAppFm.beginTransaction().setCustomAnimations(R.anim.slide_down, R.anim.slide_down)

            if (likedMemberListFragment != null)
                likedMemberListFragment = null

            if (mAppFm.findFragmentById(R.id.content) != null) {
                var fragment = mAppFm.findFragmentById(R.id.content)
                ft.remove(fragment as LikedMemberListFragment)
                ft.commit()
                // Pops the "likedList" entry pushed when the overlay was added.
                mAppFm.popBackStack()
            }
            // Returning here keeps the activity open, so this back press only closes the overlay.
            return
        }
        super.onBackPressed()
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
            val id = item.itemId
            if (id == android.R.id.home) {
                // The up arrow reuses back handling, so it also closes an open member overlay
                // instead of leaving the screen.
                onBackPressed()
            }
        return super.onOptionsItemSelected(item)
    }

    fun addTab() {
        binding.tabs.addTab(binding.tabs.newTab().setText(getString(R.string.all_badges)))
        binding.tabs.addTab(binding.tabs.newTab().setText(getString(R.string.badges_got)))
        binding.tabs.addTab(binding.tabs.newTab().setText(getString(R.string.badges_given)))

    }

    /**
     * Redirects to detail page
     */
    fun redirectToDetail(landingType: String, pos: Int) {
        // Acts on the page currently visible, as held by the fragment manager.
        val fragment = reportPagerAdapter!!.instantiateItem(viewPager!!, viewPager!!.currentItem)
        (fragment as BadgesFeedListFragment).redirectingToDetail(this, landingType, pos)
    }

    /**
     * Shows the list of members for the given action type
     */
    fun loadLikedListMembers(membersList: String?, actionType: String?) {
        // Failures while building or adding the fragment are logged and swallowed, and the screen
        // stays as it was.
        try {
            var bundle = Bundle()
            bundle.putString("action_type", actionType)
            // The member list fragment receives these two keys, "action_type" and
            // "badgemembersList", as its arguments.
            bundle.putString("badgemembersList", membersList);
            addLikedMemberFragment(bundle)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    private fun addLikedMemberFragment(bundle: Bundle?) {
        try {
            // Each call creates a new fragment and replaces the stored reference.
            likedMemberListFragment = LikedMemberListFragment()
            addFragmentToContainer("likedList", likedMemberListFragment as LikedMemberListFragment, bundle)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    private fun addFragmentToContainer(tag: String, fragment: Fragment, bundle: Bundle?) {
        try {
            var mAppFm = supportFragmentManager
            // The tagged back stack entry lets onBackPressed pop this addition later.
            val transaction: FragmentTransaction = mAppFm.beginTransaction().addToBackStack(tag)
            transaction.add(R.id.content, fragment)
            // Setting arguments before commit works because the fragment is not attached until the
            // scheduled transaction runs.
            fragment.arguments = bundle
            transaction.commit()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


}
