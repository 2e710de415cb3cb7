/*
 * Decides where the app goes from the splash screen. For a logged-in user it first asks the server
 * for the current subscription and stores whether it is premium. The subscriptionDone flag holds
 * back the next step until that is settled. Non-premium users then load the ad settings, and the
 * first enabled entry is saved to preferences. The fragment then opens the wallpaper named in the
 * navigation arguments if there is one, and otherwise goes to home or auth based on login.
 */
package com.privero.hdwallpaper.ui.landing

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.model.WallpaperListTransfer
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseAds
import com.privero.hdwallpaper.data.response.ResponseData
import com.privero.hdwallpaper.data.response.ResponseMySubscription
import com.privero.hdwallpaper.databinding.FragmentSplashBinding
import com.privero.hdwallpaper.databinding.PopupNoInternetBinding
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.toast
import com.privero.xflix.network.Resource
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SplashFragment : Fragment() {

    private var _binding: FragmentSplashBinding? = null
    /**
     * Throws if read before onCreateView or after _binding is set back to null.
     */
    private val binding get() = _binding!!
    private val args : SplashFragmentArgs by navArgs()
    /**
     * Starts false, so the observer in onViewCreated does nothing until one of the subscription
     * paths sets it to true.
     */
    private val subscriptionDone = MutableLiveData<Boolean>(false)
    /**
     * The factory lambda runs on first access and calls requireContext, so the view model is only
     * usable once the fragment is attached.
     */
    private val viewModel : AuthViewModel by viewModels {
        AuthFactory(AuthRepository(requireContext()))
    }

    private val exploreViewModel : ExploreViewModel by viewModels {
        ExploreFactory(ExploreRepository(requireContext()))
    }

    companion object {
        private const val TAG = "SplashFragment"
        private const val billing = "billing"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before isLogin and any other preference read or write below.
        mSharePrefarence.init(requireContext())

        if (mSharePrefarence.isLogin()) {
            handleSubscription()
        } else {
            // Users who are not logged in skip the subscription request and keep whatever premium
            // flag is already stored.
            subscriptionDone.value = true
        }
        // LiveData hands its current value to a newly active observer, so a true set just above
        // still triggers handleResponse.
        subscriptionDone.observe(viewLifecycleOwner) {
            if (it) {
               handleResponse()
            }
        }
    }

    private fun handleSubscription() {
        // The request is started before observing, and the observer picks up the result whenever
        // it is posted.
        exploreViewModel.mySubscription()
        exploreViewModel.mySubscriptionResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Error -> {
                    // A failed lookup counts as not premium, and the splash flow still carries on.
                    mSharePrefarence.setIsPremium(false)
                    subscriptionDone.value = true
                    response.message?.let { Log.d(TAG, "handleSubscription: $it") }
                }
                is Resource.Loading -> {
                }
                is Resource.Success -> {
                    response.data?.let { subscriptionData ->
                        if (subscriptionData.data!=null){
                            saveSubscriptionData(subscriptionData.data)
                        }else{
                            mSharePrefarence.setIsPremium(false)
                            subscriptionDone.value = true
                        }

                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The end date is parsed as day, full month name and year in the device locale. It resolves to
     * midnight at the start of that day, so on the end day itself the subscription already counts
     * as inactive.
     */
    private fun saveSubscriptionData(packageData: ResponseMySubscription.Data) {
        val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        val expirationDate = dateFormat.parse(packageData.endDate!!)
        val currentDate = Calendar.getInstance().time
        val isSubscriptionActive = expirationDate.after(currentDate)

        Log.d(TAG, "saveSubscriptionData: $isSubscriptionActive  \n $expirationDate \n $currentDate")

        mSharePrefarence.setIsPremium(isSubscriptionActive)
        if (isSubscriptionActive) {
            mSharePrefarence.saveMySubscription(packageData)
        } else {
            // Clears any earlier saved subscription so it is not read as current.
            mSharePrefarence.write("subscription_data", null)
        }
        // Set only after the premium flag is written, because handleResponse reads that flag.
        subscriptionDone.value = true
    }
    private fun handleResponse() {
        // Premium users get ad type "none" and never request ad settings.
        if (mSharePrefarence.isPremium()) {
            mSharePrefarence.write("add_type", "none")
            nextFragment()
        } else {
            viewModel.advertisement()
            // This one observer also handles the results of the retry button in showPopup, which
            // calls advertisement again.
            viewModel.advertisementResponse.observe(viewLifecycleOwner) { response ->
                when (response) {
                    is Resource.Error -> {
                        response.message?.let {
                            // On error the flow stops here with a toast and a blocking popup, and
                            // navigation waits for a later success.
                            toast(requireContext(), it)
                            showPopup(it)
                        }
                    }

                    is Resource.Loading -> {
                    }

                    is Resource.Success -> {
                        response.data?.data?.let { list ->
                            saveAdsSettings(list)

                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Only the first entry whose status is "on" is used. For example, with [off, on admob, on
     * startup], only the admob entry's values are saved.
     */
    private fun saveAdsSettings(list: List<ResponseAds.AdsData>) {
        // Find the first item where status is "on"

        val ads= list.firstOrNull {
            it.status=="on"
        }
        if (ads != null) {
            mSharePrefarence.write("add_type", ads.adType)
            mSharePrefarence.write("banner_id", ads.bannerId)
            mSharePrefarence.write("banner_link", ads.bannerLink)
            mSharePrefarence.write("banner_image", ads.bannerImage)

            mSharePrefarence.write("interstitial_id", ads.interesticialId)
            mSharePrefarence.write("interstitial_image", ads.interesticialImage)
            mSharePrefarence.write("interstitial_link", ads.interesticialLink)
            // Missing counts are stored as 0.
            mSharePrefarence.writeInt("interstitial_click", ads.interesticialClick ?: 0)

            mSharePrefarence.write("native_id", ads.nativeId)
            mSharePrefarence.write("native_link", ads.nativeLink)
            mSharePrefarence.write("native_image", ads.nativeImage)
            mSharePrefarence.write("start_app_id", ads.startupId)
            mSharePrefarence.writeInt("native_per_image", ads.nativePerImage ?: 0)
            // For the "startup" type, both counts written above are overwritten with 10.
            if (ads.adType=="startup"){
                mSharePrefarence.writeInt("native_per_image", 10)
                mSharePrefarence.writeInt("interstitial_click", 10)
            }
            // Navigation happens on both branches, so every successful ad response moves the user
            // on.
            nextFragment()

        } else {
            mSharePrefarence.write("add_type", "none")
            nextFragment()
        }
    }


    private fun nextFragment() {
        Log.d(TAG, "nextFragment: ${args.id} type ${args.type}")
        // The id argument may be a real null or the literal text "null", and both mean there is no
        // wallpaper to open.
        if (args.id ==null || args.id=="null"){
            destination()
        }else{
            // Type "g" marks the wallpaper as a GIF, and this flag is passed to both the fetch and
            // the viewer.
            val isGif=args.type=="g"
            viewModel.showWallpaper(args.id!!,isGif)
            viewModel.showWallpaperResponse.observe(viewLifecycleOwner){
                when(it){
                    is Resource.Error->{
                        // On a failed fetch the progress dialog closes, the message is shown, and
                        // the normal destination is used instead.
                        CustomProgress.dismiss()
                        it.message?.let { message -> snackbar(requireView(), message) }
                        destination()
                    }
                    is Resource.Loading->{
                        CustomProgress.show()
                    }
                    is Resource.Success->{
                        CustomProgress.dismiss()
                        if (it.data?.data!=null){
                            val wallpaper=it.data.data
                            // The viewer expects a list, so the single wallpaper is wrapped as a
                            // one-item list opened at index 0.
                            val list= ArrayList<ResponseData>()
                            list.add(wallpaper)
                            val action=SplashFragmentDirections.actionSplashFragmentToViewFragment(
                                WallpaperListTransfer(list), wallpaper.id.toString(),0,isGif,true)
                            findNavController().navigate(action)
                        }
                        else   destination()

                    }
                    else -> { }
                }
            }

        }
    }

    /**
     * Logged-in users go to home and everyone else goes to the auth screen.
     */
    private fun destination() {
        if (mSharePrefarence.isLogin()) {
            findNavController().navigate(R.id.action_splashFragment_to_homeFragment)
        } else {
            findNavController().navigate(R.id.action_splashFragment_to_authDestinationFragment)
        }
    }

    /**
     * The dialog cannot be closed by tapping outside it, so the user must choose Exit, which
     * finishes the activity, or Retry, which refetches the ad settings.
     */
    private fun showPopup(errorMessage: String) {
        val popupBinding = PopupNoInternetBinding.inflate(layoutInflater)
        val dialog = Dialog(requireContext()).apply {
            setContentView(popupBinding.root)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }

        popupBinding.errorText.text=errorMessage

        popupBinding.btnExit.setOnClickListener {
            dialog.dismiss()
            requireActivity().finish()

        }

        popupBinding.btnRetry.setOnClickListener {
            dialog.dismiss()
            viewModel.advertisement()
        }

        dialog.show()
    }

    /**
     * Clearing the binding here drops the view reference, after which binding must not be
     * accessed.
     */
    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }


}
