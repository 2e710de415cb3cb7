/*
 * Forgot-password screen that checks an email locally, sends it through the view model, and reacts
 * to the forgotResponse LiveData. Loading shows the shared progress dialog. Success dismisses the
 * dialog and opens the OTP screen. Error dismisses it, shows a snackbar and maps any server email
 * error onto the input field. The observer is registered in onViewCreated, and CustomProgress.init
 * is called before any show.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.databinding.FragmentForgotBinding
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.isValidEmail
import com.privero.hdwallpaper.util.removeError
import com.privero.hdwallpaper.util.snackbar
import com.privero.xflix.network.Resource

class ForgotFragment : Fragment() {
   private var  _binding : FragmentForgotBinding? = null
    private val binding get() = _binding!!
    /**
     * The factory lambda runs only when the view model is first needed, and it uses
     * requireContext, so it needs an attached fragment.
     */
    private val viewModel: AuthViewModel by viewModels{
        AuthFactory(AuthRepository(requireContext()))
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentForgotBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CustomProgress.init(requireContext())
        handleResponse()
        binding.getOtpBtn.setOnClickListener {
            validation()
        }
    }
    private fun handleResponse() {
        // Observing with viewLifecycleOwner stops updates when the view is destroyed and attaches
        // a fresh observer each time the view is recreated.
        viewModel.forgotResponse.observe(viewLifecycleOwner){
            when (it) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    it.message?.let { message -> requireView().snackbar(message) }
                    // Expected shape: {"data":{"email":["Email not found"]}} places "Email not
                    // found" on the field, and only the first entry is shown.
                    it.error?.let { error ->
                        if (error.has("data")) {
                            val errorData = error.getJSONObject("data")

                            if (errorData.has("email")) {
                                val emailError = errorData.getJSONArray("email").getString(0)
                                binding.emailLayout.error = emailError
                            }
                        }
                    }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                 // When data is null the dialog is dismissed but no navigation happens.
                 it.data?.let {
                     response->
                     val action = ForgotFragmentDirections.actionForgotFragmentToOtpFragment(response.email!!)
                     findNavController().navigate(action)
                 }
                }
            }
        }
    }
    private fun validation() {
        val email =  binding.emailEt.text.toString()
        // Invalid input never reaches the view model; the error shows on the layout instead.
        if (isValidEmail(email)){
            // Clears any earlier client or server error before the new request.
            binding.emailLayout.removeError()
            viewModel.forgot(email)
        }else{
            binding.emailLayout.error = "Please give a valid email"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }


    companion object {
        private const val TAG = "ForgotFragment"
    }
}
