/*
 * Shows the profile returned by AuthViewModel.profile() along with the subscription state, and
 * navigates to the edit and subscribe screens. On view creation it requests the profile and
 * observes profileResponse with the view lifecycle. Loading shows the progress indicator. Success
 * dismisses it and fills name, email, phone and avatar. Error dismisses it and shows the message
 * in a snackbar. The subscription layout is chosen once from mSharePrefarence.isPremium. The edit
 * button is wired only after a successful load, and it passes the loaded ProfileData through
 * ProfileFragmentDirections.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import coil.load
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.data.response.ProfileData
import com.privero.hdwallpaper.databinding.FragmentProfileBinding
import com.privero.hdwallpaper.ui.landing.AuthViewModel
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.hdwallpaper.util.snackbar
import com.privero.xflix.network.Resource

class ProfileFragment : Fragment() {

    private var _binding: FragmentProfileBinding? = null
    /**
     * Valid only between onCreateView and the reset in onDestroyView. Reading it outside that
     * window throws NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * The factory lambda runs only when viewModel is first read in handleResponse, after the
     * fragment is attached, so requireContext does not throw.
     */
    private val viewModel: AuthViewModel by viewModels {
        AuthFactory(AuthRepository(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init gets the context before handleResponse, whose observer calls show and dismiss.
        CustomProgress.init(requireContext())
        handleResponse()
        handleSubscription()
        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }


    }

    private fun handleSubscription() {
        // isPremium is read only when the view is created, so a subscription change while this
        // view is shown appears only after it is recreated. Exactly one of layoutSubscribedAlready
        // and notSubscribed is visible.
        binding.layoutSubscribedAlready.visibility = if (mSharePrefarence.isPremium()) View.VISIBLE else View.GONE
        if (mSharePrefarence.isPremium()) {
            val data = mSharePrefarence.getMySubscription()
            // If no stored subscription is returned, validateTill gets null text.
            binding.validateTill.text = data?.endDate
        }
        binding.notSubscribed.visibility = if (mSharePrefarence.isPremium()) View.GONE else View.VISIBLE
        binding.btnSubscribe.setOnClickListener {
            findNavController().navigate(R.id.action_profileFragment_to_subscribedFragment)
        }
    }

    private fun handleResponse() {
        // The profile is requested again on every view creation. Observing with viewLifecycleOwner
        // stops delivery once the view is destroyed, so the binding is not read after
        // onDestroyView clears it.
        viewModel.profile()
        viewModel.profileResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> CustomProgress.show()
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // A Success whose outer or inner data is null leaves the fields unchanged,
                    // with the progress already dismissed.
                    response.data?.let { resp ->
                        resp.data?.let { data ->
                            setUi(data)

                        }

                    }
                }

                is Resource.Error -> {
                    CustomProgress.dismiss()
                    // requireView is valid here because this observer only runs while the view
                    // lifecycle is active.
                    response.message?.let { requireView().snackbar(it) }
                }
            }


        }
    }

    private fun setUi(data: ProfileData) {
        binding.name.text = data.name
        binding.email.text = data.email
        binding.phone.text = data.phone
        // A null image URL leaves the image view untouched. Otherwise the placeholder shows while
        // loading and replaces the image if the load fails.
        data.image?.let {
            binding.profileImage.load(it) {
                placeholder(R.drawable.profile_placeholder)
                error(R.drawable.profile_placeholder)
            }
        }
        // The listener captures this load's data, so the edit screen receives the most recently
        // loaded profile. Until a load succeeds, no listener is set here.
        binding.btnEditProfile.setOnClickListener {
            Log.d(TAG, "setUi: $data \n\n")
            findNavController().navigate(ProfileFragmentDirections.actionProfileFragmentToProfileEditFragment(data))
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the view hierarchy be released while the fragment instance
        // stays on the back stack.
        _binding = null
    }

    companion object {
        private const val TAG = "ProfileFragment"
    }
}
