/*
 * Checks both password fields locally, then calls changePassword with the email from the
 * navigation args. On failure, the observer spreads the server's per-field messages from the error
 * JSON onto the matching input layouts. Success moves to the pass-complete screen.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.databinding.FragmentNewPassBinding
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.isValidConfirmPass
import com.privero.hdwallpaper.util.isValidPassword
import com.privero.hdwallpaper.util.removeError
import com.privero.hdwallpaper.util.snackbar
import com.privero.xflix.network.Resource

/**
 * Sets a new password for the email that OTP verified, then shows the pass-complete screen.
 */
class NewPassFragment : Fragment() {

    private var _binding: FragmentNewPassBinding? = null
    private val binding get() = _binding!!
    private val viewModel: AuthViewModel by viewModels { AuthFactory(AuthRepository(requireContext())) }
    /**
     * Read lazily from the arguments Bundle through NewPassFragmentArgs.fromBundle; a missing
     * email throws on first access.
     */
    private val args: NewPassFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNewPassBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CustomProgress.init(requireContext())
        // The observer is in place before the button can send a request.
        handleResponse()
        binding.btnSave.setOnClickListener {
            validation()
        }
    }

    private fun handleResponse() {
        viewModel.changePasswordResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    it.message?.let { msg -> requireView().snackbar(msg) }
                    // The failure body as JSON, for example {"data":{"password":["too
                    // short","..."]}}. Only the first message of each array is shown.
                    val error = it.error
                    // has checks only that the key is present; getJSONObject and getJSONArray then
                    // expect an object and arrays of strings.
                    if (error != null && error.has("data")) {
                        val data = error.getJSONObject("data")
                        if (data.has("password")) {
                            binding.passwordLayout.error = data.getJSONArray("password").getString(0)
                        }
                        if (data.has("password_confirmation")) {
                            binding.confirmPasswordLayout.error =
                                data.getJSONArray("password_confirmation").getString(0)
                        }
                        // An email message also goes on passwordLayout. If both password and email
                        // keys are present, the email message, set last, replaces the password
                        // one.
                        if (data.has("email")) {
                            binding.passwordLayout.error = data.getJSONArray("email").getString(0)
                        }
                    }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    findNavController().navigate(R.id.action_newPassFragment_to_passCompleteFragment)
                }
            }
        }
    }

    private fun validation() {
        val password = binding.passwordEt.text.toString()
        val confirmation = binding.confirmPasswordEt.text.toString()
        // Only one check reports per tap. "abc" fails the length check and leaves any confirm
        // error as it was; "abcdefgh" with "abcdefgi" fails the match and clears the password
        // error.
        if (!password.isValidPassword()) {
            binding.passwordLayout.error = "Please give a valid password"
        } else if (!confirmation.isValidConfirmPass(password)) {
            binding.passwordLayout.removeError()
            binding.confirmPasswordLayout.error = "Password and confirmation do not match"
        } else {
            binding.passwordLayout.removeError()
            binding.confirmPasswordLayout.removeError()
            // Sends only after both checks pass, with both errors cleared.
            viewModel.changePassword(args.email, password, confirmation)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
}
