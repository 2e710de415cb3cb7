/*
 * Runs the home screen: a side drawer for navigation and account actions, and a tab strip whose
 * pages come from a category request. onViewCreated wires the search, drawer and profile clicks,
 * then calls initialization(), which reads the saved login flag from mSharePrefarence, starts the
 * setting, profile and category requests, and then registers their observers in handleResponse().
 * Each observer shows the shared CustomProgress on Loading and dismisses it on Error or Success. A
 * category Success builds the tabs and pages in tabLayout(), and a logout Success clears the
 * stored session and restarts MainActivity.
 */
package com.privero.hdwallpaper.ui.explore

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import coil.load
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.adapter.AdapterTabLayout
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.model.TabModel
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseCategory
import com.privero.hdwallpaper.databinding.FragmentHomeBinding
import com.privero.hdwallpaper.ui.MainActivity
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.ui.landing.AuthViewModel
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.appName
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.hdwallpaper.util.snackbar
import com.privero.xflix.network.Resource
import com.google.android.material.tabs.TabLayoutMediator

class HomeFragment : Fragment() {
    private var _binding: FragmentHomeBinding? = null
    private var appBarConfiguration: AppBarConfiguration? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * span and the !! throws there.
     */
    private val binding get() = _binding!!

    /**
     * The factory lambda runs on first access, not at construction, so requireContext() is only
     * reached once initialization() uses the view model while the fragment is attached.
     */
    private val viewModel: ExploreViewModel by viewModels {
        ExploreFactory(ExploreRepository(requireContext()))
    }
    private val authViewModel: AuthViewModel by viewModels {
        AuthFactory(AuthRepository(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.searchbtn.setOnClickListener {
            findNavController().navigate(R.id.action_homeFragment_to_searchFragment)
        }
        val drawerLayout = binding.drawerLayout
        val navView = binding.navView
        // The activity's nav host supplies the controller that the drawer menu is wired to.
        val navHost =
            requireActivity().supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        val navController = navHost.navController
        initialization()

        // Only the home destination is treated as a top level destination.
        appBarConfiguration = AppBarConfiguration.Builder(setOf(R.id.homeFragment)).setOpenableLayout(
            drawerLayout
        ).setFallbackOnNavigateUpListener { false }.build()

        navView.setupWithNavController(navController)

        // This listener replaces the one setupWithNavController installed on the line above, so
        // drawer item clicks are routed only by this when block.
        navView.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.latest -> {
                    // Passes a display title and a separate key to MoreFragment; the Most View
                    // branch does the same with "Most View" and "most".
                    val action = HomeFragmentDirections.actionHomeFragmentToMoreFragment("Latest", "latest")
                    findNavController().navigate(action)
                    binding.drawerLayout.closeDrawer(Gravity.START)
                }
                R.id.mostView -> {
                    val action = HomeFragmentDirections.actionHomeFragmentToMoreFragment("Most View", "most")
                    findNavController().navigate(action)
                    binding.drawerLayout.closeDrawer(Gravity.START)
                }
                R.id.subscribedFragment -> {
                    findNavController().navigate(R.id.subscribedFragment)
                    binding.drawerLayout.closeDrawer(Gravity.START)
                }
                R.id.notificationFragment -> {
                    findNavController().navigate(R.id.notificationFragment)
                    binding.drawerLayout.closeDrawer(Gravity.START)
                }
                R.id.settingFragment -> {
                    findNavController().navigate(R.id.settingFragment)
                    binding.drawerLayout.closeDrawer(Gravity.START)
                }
                R.id.gifFragment -> {
                    findNavController().navigate(R.id.gifFragment)
                    binding.drawerLayout.closeDrawer(Gravity.START)
                }
            }
            // Returns true for every item, including ids no branch matches, so those clicks are
            // consumed without navigating or closing the drawer.
            true
        }
        binding.btnDrawer.setOnClickListener {
            // Toggles the drawer, closing it if open and opening it otherwise.
            if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT))
                binding.drawerLayout.closeDrawer(Gravity.START)
            else
                binding.drawerLayout.openDrawer(Gravity.START)

        }
        binding.profileImage.setOnClickListener {
            // The drawer is closed first so it is not left open behind the profile screen.
            binding.drawerLayout.closeDrawer(Gravity.START)
            findNavController().navigate(R.id.action_homeFragment_to_profileFragment)
        }
    }

    private fun initialization() {
        // Both helpers are initialised before any isLogin() call or progress display below depends
        // on them.
        CustomProgress.init(requireContext())
        mSharePrefarence.init(requireContext())
        authViewModel.setting()
        // Premium is offered only to logged-out users, while the profile image and favorites
        // button show only when logged in.
        binding.layoutBecomePremium.isVisible = !mSharePrefarence.isLogin()
        binding.profileImage.isVisible = mSharePrefarence.isLogin()
        binding.btnFavorite.isVisible = mSharePrefarence.isLogin()
        if (mSharePrefarence.isLogin()) {
            binding.loginOrLogout.text = "Logout"
            // The profile is fetched only when logged in, matching the profile observer that
            // handleResponse registers only in that case.
            authViewModel.profile()
        } else {
            binding.loginOrLogout.text = "Login"
        }
        binding.layoutLoginOrLogout.setOnClickListener {
            // The login state is read again on each click rather than once at setup.
            if (!mSharePrefarence.isLogin()) {
                binding.drawerLayout.closeDrawer(Gravity.START)
                findNavController().navigate(
                    HomeFragmentDirections.actionHomeFragmentToLoginFragment(
                        true
                    )
                )
            } else {
                // Only the request is started here; the stored session is cleared later, when
                // logoutResponse reports Success.
                authViewModel.logout()
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
        }
        binding.layoutBecomePremium.setOnClickListener {
            findNavController().navigate(R.id.becomePremiumFragment)
        }
        binding.btnFavorite.setOnClickListener {
            findNavController().navigate(R.id.action_homeFragment_to_favoriteFragment)
        }
        viewModel.category()
        // The requests above are already started when the observers are registered here.
        handleResponse()
    }

    private fun handleResponse() {
        viewModel.categoryResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    it.message?.let { message -> snackbar(requireView(), message) }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // Tabs are built only when both the response and its data list are non-null;
                    // otherwise the progress is dismissed and nothing else changes.
                    it.data?.let { responseCategory ->
                        responseCategory.data?.let { data ->
                            tabLayout(data)
                        }
                    }
                }
            }
        }
        authViewModel.logoutResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    it.message?.let { error -> snackbar(requireView(), error) }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // On success the login flag is set to false, the token is blanked, and
                    // MainActivity is started while the current activity finishes, so the screen
                    // comes back in its logged-out state. A Success with null data only dismisses
                    // the progress.
                    it.data?.let { response ->
                        Toast.makeText(context, response.message.toString(), Toast.LENGTH_SHORT).show()
                        mSharePrefarence.saveIsLogin(false)
                        mSharePrefarence.saveToken("")
                        val intent = Intent(requireContext(), MainActivity::class.java)
                        startActivity(intent)
                        requireActivity().finish()
                    }
                }
            }
        }
        authViewModel.settingResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    it.message?.let { error -> snackbar(requireView(), error) }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    it.data?.let { response ->
                        response.data?.let { data ->
                            binding.appVersion.text = "Version ${data.appVersion ?: ""}"
                            binding.copyRight.text = "© ${data.copyright ?: ""}"
                            // The setting response's onesignalId is saved, or an empty string when
                            // it is null.
                            mSharePrefarence.saveOneSignalId(data.onesignalId ?: "")
                            // Without a system name from the setting response, the name comes from
                            // appName(requireContext()) instead.
                            if (data.systemName == null)
                                binding.appName.text = appName(requireContext())
                            else
                                binding.appName.text = data.systemName
                        }
                    }
                }
            }
        }
        // The observer is registered only when the login flag is true at the time the view is set
        // up.
        if (mSharePrefarence.isLogin()) {
            authViewModel.profileResponse.observe(viewLifecycleOwner) {
                when (it) {
                    is Resource.Error -> {
                        CustomProgress.dismiss()
                        it.message?.let { error -> snackbar(requireView(), error) }
                    }
                    is Resource.Loading -> {
                        CustomProgress.show()
                    }
                    is Resource.Success -> {
                        CustomProgress.dismiss()
                        it.data?.let { response ->
                            response.data?.let { data ->
                                data.image?.let { image ->
                                    binding.profileImage.load(image){
                                        placeholder(R.drawable.profile_placeholder)
                                        error(R.drawable.profile_placeholder)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds one tab and one page per entry of tabList, which is the list received here with an
     * "All" entry in front.
     */
    private fun tabLayout(list: List<ResponseCategory.Data?>) {

        val tabList = ArrayList<TabModel>()
        // The fixed "All" entry with id 999 shifts every category one position: with categories A
        // and B the tabs are All, A, B, and A sits at position 1.
        tabList.add(TabModel(999, "All"))
        for (item in list) {
            // Every item and its id and name must be non-null; any null throws a
            // NullPointerException from the !! operators.
            tabList.add(TabModel(item!!.id!!, item.name!!))
        }
        for (tabs in tabList) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(tabs.title))
        }
        // The pages belong to this fragment's view, so they go with it and none pile up.
        val adapter = AdapterTabLayout(
            childFragmentManager, viewLifecycleOwner.lifecycle, tabList
        )
        // The adapter and the mediator below read the same tabList, so page position n and tab
        // position n always refer to the same entry.
        binding.viewPager.adapter = adapter
        // attach() links the tab strip to the pager, labelling each tab with the title of the
        // tabList entry at the same position.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab, position ->
            tab.text = tabList[position].title
        }.attach()
    }

    companion object {
        private const val TAG = "HomeFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view from being held; the observers stop as
        // well, because they are tied to viewLifecycleOwner.
        _binding = null
    }
}
