/*
 * Runs the settings screen: it asks AuthViewModel for setting data and shows or dismisses
 * CustomProgress as the result moves through Loading, Error and Success. Only after a Success that
 * carries non-null SettingData does setUi attach the About, Update and policy button listeners, so
 * those buttons do nothing until then. The subscribe button and the notification switch do not
 * wait for that data and are set from mSharePrefarence. All of this happens in onViewCreated,
 * after onCreateView has set _binding and before onDestroyView clears it.
 */
package com.privero.hdwallpaper.ui.explore

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.data.response.SettingData
import com.privero.hdwallpaper.databinding.FragmentSettingBinding
import com.privero.hdwallpaper.ui.landing.AuthViewModel
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.toast
import com.privero.xflix.network.Resource
import com.onesignal.OneSignal

class SettingFragment : Fragment() {
    companion object {
        private const val TAG = "SettingFragment"
    }

    private var _binding: FragmentSettingBinding? =null
    /**
     * Throws if read while _binding is null, so it is valid only from onCreateView until
     * onDestroyView clears it.
     */
    private val binding: FragmentSettingBinding get() = _binding!!
    /**
     * Created lazily on first access, so the requireContext call inside the factory runs only once
     * the fragment is attached; the ViewModel is scoped to this fragment.
     */
    private val viewModel: AuthViewModel by viewModels { AuthFactory(AuthRepository(requireContext())) }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
     _binding = FragmentSettingBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        handleResponse()
        // Hidden when isPremium() is true, otherwise shown and leading to the subscription screen.
        binding.btnSubscribe.isVisible = mSharePrefarence.isPremium().not()
        binding.btnSubscribe.setOnClickListener { findNavController().navigate(R.id.subscribedFragment) }
        handleNotification()
    }

    private fun handleNotification() {
        // The stored value is applied before the listener is attached, so syncing the switch on
        // open shows no toast and makes no OneSignal call.
        binding.notificationSwitch.isChecked = mSharePrefarence.getNotification()
        binding.notificationSwitch.setOnCheckedChangeListener{
            _, isChecked ->
            OneSignal.disablePush(isChecked.not())
            mSharePrefarence.setNotification(isChecked)
            if (isChecked){
                toast(requireContext(),"Notification Enabled")
            }else{
                toast(requireContext(),"Notification Disabled")
            }
        }
    }

    private fun handleResponse() {
        // The request is made on every onViewCreated, so coming back to this screen from the back
        // stack fetches again; the observer is tied to viewLifecycleOwner and stops when the view
        // is destroyed.
        viewModel.setting()
        viewModel.settingResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    // An Error with a null message only dismisses the progress, with no snackbar.
                    response.message?.let { msg -> requireView().snackbar(msg) }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // The payload is nested: the outer data is the response wrapper and its data
                    // is the SettingData; if either is null, no listeners are attached.
                    response.data?.let { res ->
                        res.data?.let {
                            setUi(it)
                        }

                    }
                }
            }
        }
    }

    /**
     * Each listener captures this SettingData, so a later Success replaces the listeners with ones
     * using the newer data.
     */
    private fun setUi(data: SettingData) {
        binding.btnAboutApp.setOnClickListener {
           val action = SettingFragmentDirections.actionSettingFragmentToAboutAppFragment(data)
            findNavController().navigate(action)
        }
        binding.btnUpdate.setOnClickListener {
            try {
                // Any exception from parsing updateApp or starting the activity, such as no app
                // handling ACTION_VIEW, is caught below and only printed.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data.updateApp))
                startActivity(browserIntent)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        binding.btnPrivacyPolicy.setOnClickListener {
           // The destination takes a non-null String, so a null policy text becomes an empty
           // description.
           val action =  SettingFragmentDirections.actionSettingFragmentToPrivacyDetailsFragment(
               "Privacy Policy",data.privacyPolicy?: ""
            )
            findNavController().navigate(action)
        }
        binding.btnCookiesPolicy.setOnClickListener {
            val action = SettingFragmentDirections.actionSettingFragmentToPrivacyDetailsFragment(
                "Cookie Policy",data.cookiesPolicy?: ""
            )
            findNavController().navigate(action)
        }
        binding.btnTerms.setOnClickListener {
            val action = SettingFragmentDirections.actionSettingFragmentToPrivacyDetailsFragment(
                "Term's Of Service",data.termsPolicy?: ""
            )
            findNavController().navigate(action)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // After this the binding getter throws, so nothing may read binding once the view is gone.
        _binding =null
    }

}
