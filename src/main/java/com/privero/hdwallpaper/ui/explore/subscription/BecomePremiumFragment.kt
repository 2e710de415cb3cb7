/*
 * Runs a chain of steps through ExploreViewModel. packagesResponse fills the list. A tap stores
 * selectedPackage and calls stripPayment. stripResponse opens the PaymentSheet, and its Completed
 * result calls subscribePackage with the stored package. selectedPackage is the only state carried
 * across these async steps, so it must be set before stripPayment. A mail button offers an offline
 * purchase instead.
 */
package com.privero.hdwallpaper.ui.explore.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.privero.hdwallpaper.data.adapter.AdapterPackage
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponsePackage
import com.privero.hdwallpaper.data.response.ResponseStrip
import com.privero.hdwallpaper.databinding.FragmentBecomePremiumBinding
import com.privero.hdwallpaper.ui.MainActivity
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.stripPayment
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.subscribePackage
import com.privero.hdwallpaper.util.Const
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.appName
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.toast
import com.privero.xflix.network.Resource
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult

/**
 * The premium packages. A logged-out user is sent to login; a logged-in one pays with Stripe's
 * PaymentSheet, and only a completed payment subscribes, after which MainActivity restarts so the
 * splash reads the new subscription.
 */
class BecomePremiumFragment : Fragment() {

    private var _binding: FragmentBecomePremiumBinding? = null
    private val binding get() = _binding!!
    private val viewModel: ExploreViewModel by viewModels { ExploreFactory(ExploreRepository(requireContext())) }
    private lateinit var paymentSheet: PaymentSheet
    /**
     * The package tapped most recently, read when the payment finishes. It lives only in this
     * fragment instance and starts null in a new one.
     */
    private var selectedPackage: ResponsePackage.Data? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate because PaymentSheet registers an activity-result callback, and that
        // must happen before the fragment is started.
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBecomePremiumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSharePrefarence.init(requireContext())
        CustomProgress.init(requireContext())
        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.btnOfflineBuy.setOnClickListener { buyOffline() }
        handleResponse()
        // Requested after the observers above exist, so the Loading state already shows the
        // dialog.
        viewModel.packages()
    }

    private fun handleResponse() {
        viewModel.packagesResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> CustomProgress.show()
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // A null body or list leaves the recycler as it is.
                    response.data?.data?.let { setRecycler(it) }
                }
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let { requireView().snackbar(it) }
                }
            }
        }
        viewModel.stripResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> CustomProgress.show()
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // The reply carries the publishable key, PaymentIntent, customer and ephemeral
                    // key that presentPaymentSheet needs.
                    response.data?.let { presentPaymentSheet(it) }
                }
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let { requireView().snackbar(it) }
                }
            }
        }
        viewModel.subscribePackageResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> CustomProgress.show()
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    // Falls back to "Subscribed" when the server sends no message.
                    toast(requireContext(), response.data?.message ?: "Subscribed")
                    startActivity(Intent(requireContext(), MainActivity::class.java))
                    // Finishing this activity after starting a new MainActivity takes the purchase
                    // screens off the back stack.
                    requireActivity().finish()
                }
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let { requireView().snackbar(it) }
                }
            }
        }
    }

    private fun setRecycler(list: List<ResponsePackage.Data>) {
        val adapter = AdapterPackage(list)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        adapter.onClick = { data ->
            if (!mSharePrefarence.isLogin()) {
                findNavController().navigate(
                    BecomePremiumFragmentDirections.actionBecomePremiumFragmentToLoginFragment(true)
                )
            } else {
                selectedPackage = data
                // The price string goes through as sent, for example "4.99"; a null price becomes
                // "0".
                viewModel.stripPayment(data.price ?: "0")
            }
        }
    }

    private fun presentPaymentSheet(strip: ResponseStrip) {
        // Initialised with the key from this reply each time, so the sheet always uses the key the
        // server just sent.
        PaymentConfiguration.init(requireContext(), strip.publishableKey)
        // strip.paymentIntent is given as the PaymentIntent client secret. The configuration shows
        // the app name as the merchant name and attaches the customer with its ephemeral key.
        paymentSheet.presentWithPaymentIntent(
            strip.paymentIntent,
            PaymentSheet.Configuration(
                requireContext().appName(),
                PaymentSheet.CustomerConfiguration(strip.customer, strip.ephemeralKey)
            )
        )
    }

    private fun onPaymentSheetResult(result: PaymentSheetResult) {
        // Subscribes only if a package was stored. The user id falls back to an empty string, and
        // the package id is sent as text, so 3 becomes "3".
        when (result) {
            is PaymentSheetResult.Completed -> selectedPackage?.let {
                viewModel.subscribePackage(mSharePrefarence.getUserId() ?: "", it.id.toString(), "stripe")
            }
            is PaymentSheetResult.Canceled -> toast(requireContext(), "Payment canceled")
            is PaymentSheetResult.Failed -> toast(requireContext(), "Payment failed: ${result.error.message}")
        }
    }

    private fun buyOffline() {
        // ACTION_SENDTO with a mailto Uri lets only email apps handle it; the subject names this
        // app.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${Const.OFFLINE_BUY_EMAIL}"))
            .putExtra(Intent.EXTRA_SUBJECT, "Premium package for ${requireContext().appName()}")
        try {
            startActivity(intent)
        } catch (e: Exception) {
            toast(requireContext(), "No mail app to send to ${Const.OFFLINE_BUY_EMAIL}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
