/*
 * Shows whether the user has a premium subscription and, if so, its package details. When the user
 * is logged in, the view model's subscription request drives a progress dialog and fills the
 * detail fields; when not, premium is cleared at once. Each outcome then sets a local done flag,
 * and an observer of that flag switches the layouts using the premium value stored in shared
 * preferences. CustomProgress and mSharePrefarence must be initialised before any of this runs.
 */
package com.privero.hdwallpaper.ui.explore.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseMySubscription
import com.privero.hdwallpaper.databinding.FragmentSubscribedBinding
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.hdwallpaper.util.toast
import com.privero.xflix.network.Resource

class SubscribedFragment : Fragment() {

    private var _binding: FragmentSubscribedBinding? = null
    /**
     * Valid only between onCreateView and onDestroy; any access outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * The factory builds the repository from the fragment's context, so the view model is first
     * created on its first access in onViewCreated.
     */
    private val viewModel: ExploreViewModel by viewModels { ExploreFactory(ExploreRepository(requireContext())) }

    /**
     * Starts false so the layouts are left untouched until one branch below reports a result.
     */
    private val subscriptionDone: MutableLiveData<Boolean> = MutableLiveData(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSubscribedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CustomProgress.init(requireContext())
        mSharePrefarence.init(requireContext())
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }

        if (mSharePrefarence.isLogin()) {
            viewModel.mySubscription()
            // The request is started before the observer is attached; LiveData still delivers the
            // latest value to the new observer, so no result is lost.
            viewModel.mySubscriptionResponse.observe(viewLifecycleOwner) { resource ->
                when (resource) {
                    is Resource.Error -> {
                        CustomProgress.dismiss()
                        // On any error the user is treated as not premium, and the layouts are
                        // still updated.
                        mSharePrefarence.setIsPremium(false)
                        subscriptionDone.value = true
                        resource.message?.let { Log.d(TAG, "handleSubscription: $it") }
                    }

                    is Resource.Loading -> {
                        CustomProgress.show()
                    }

                    is Resource.Success -> {
                        CustomProgress.dismiss()
                        (resource.data as ResponseMySubscription?)?.let { response ->
                            response.data?.let {
                                // On success this path fills the detail fields but does not change
                                // the stored premium value, so the visible layout follows whatever
                                // value is already stored.
                                saveSubscriptionData(it)
                                subscriptionDone.value = true
                            } ?: run {
                                mSharePrefarence.setIsPremium(false)
                                subscriptionDone.value = true
                            }
                        }
                    }
                }
            }
        } else {
            mSharePrefarence.setIsPremium(false)
            subscriptionDone.value = true
        }

        // Runs after the branch above has run, so a value set synchronously in the not-logged-in
        // branch is delivered when the observer is attached.
        subscriptionDone.observe(viewLifecycleOwner) {
            if (it) {
                // The not-subscribed layout and the get-premium button are always shown together
                // and are hidden when the subscribed layout is shown.
                binding.layoutNotSubscribed.isVisible = !mSharePrefarence.isPremium()
                binding.layoutSubscribedAlready.isVisible = mSharePrefarence.isPremium()
                binding.btnGetPremium.isVisible = !mSharePrefarence.isPremium()
            }
        }

        binding.btnGetPremium.setOnClickListener {
            findNavController().navigate(
                R.id.action_subscribedFragment_to_becomePremiumFragment
            )
        }
    }

    private fun saveSubscriptionData(data: ResponseMySubscription.Data) {
        binding.name.text = data.packageName
        // The currency sign comes after the value, e.g. a price of 4.99 reads "4.99 $".
        binding.price.text = "${data.packagePrice} $"
        binding.startDate.text = data.startDate
        binding.endDate.text = data.endDate
    }

    private fun unsubscribe(subscriptionId: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val packageName: String = requireContext().packageName
            val url = "http://play.google.com/store/account/subscriptions?package=$packageName&sku=$subscriptionId"
            intent.data = Uri.parse(url)
            requireActivity().startActivity(intent)
            requireActivity().finish()
        } catch (e: Exception) {
            Log.w(TAG, "Unsubscribing failed.")
            toast(requireContext(), " ${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the binding so the views are no longer referenced once the fragment is destroyed.
        _binding = null
    }

    companion object {
        private const val TAG = "SubscribedFragment"
    }
}
