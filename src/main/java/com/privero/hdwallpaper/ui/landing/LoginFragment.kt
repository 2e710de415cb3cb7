/*
 * Shows a bottom-sheet login form, checks the email and password fields, asks AuthViewModel to log
 * in and reacts to each state of its loginResponse LiveData. Loading shows the shared progress
 * indicator. Errors show a snackbar and put server field messages on the input layouts. Success
 * stores the token, a login flag and the user id in mSharePrefarence, then opens MainActivity and
 * finishes the current activity. CustomProgress and mSharePrefarence are initialised in
 * onViewCreated before handleResponse subscribes, and Back either pops the navigation stack or
 * finishes the activity depending on the enableBack argument.
 */
package com.privero.hdwallpaper.ui.landing

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentDialog
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.databinding.FragmentLoginBinding
import com.privero.hdwallpaper.ui.MainActivity
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.isValidPassword
import com.privero.hdwallpaper.util.removeError
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.xflix.network.Resource
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LoginFragment : BottomSheetDialogFragment() {

    /**
     * Nullable backing field; the binding getter throws if it is read before onCreateView or after
     * onDestroy clears it.
     */
    private var _binding: FragmentLoginBinding? = null
        private val binding get() = _binding!!

        /**
         * viewModels creates AuthViewModel lazily on first access, through AuthFactory with a
         * repository built on the fragment's context. The first access is in handleResponse during
         * onViewCreated, when requireContext is valid.
         */
        private val viewModel: AuthViewModel by viewModels {
            AuthFactory(AuthRepository(requireContext()))
        }

        
        /**
         * navArgs reads the fragment's arguments lazily through LoginFragmentArgs.fromBundle, so
         * enableBack is false when the caller passed none.
         */
        private val args:LoginFragmentArgs by navArgs()
        

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // attachToParent is false because the fragment framework adds the returned root view
            // itself.
            _binding = FragmentLoginBinding.inflate(inflater, container, false)
            return binding.root
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            binding.btnForgot.setOnClickListener {
                findNavController().navigate(R.id.action_loginFragment_to_forgotFragment)
            }
            binding.btnRegister.setOnClickListener {
                findNavController().navigate(R.id.action_loginFragment_to_registerFragment)
            }

            binding.btnClose.setOnClickListener {
                findNavController().popBackStack()
            }

            // Skip reaches home without logging in, so nothing is written to mSharePrefarence.
            binding.btnSkip.setOnClickListener {
                findNavController().navigate(R.id.action_loginFragment_to_homeFragment)
            }

            // Both helpers are set up before handleResponse subscribes, because LiveData can
            // deliver a stored state to the observer right away.
            CustomProgress.init(requireContext())
            mSharePrefarence.init(requireContext())
            handleResponse()

            binding.btnRegister.setOnClickListener {
                findNavController().navigate(R.id.action_loginFragment_to_registerFragment)
            }

            // Login goes through validation, which calls viewModel.login only when both fields
            // pass.
            binding.btnLogin.setOnClickListener {
                validation()
            }

            binding.btnForgot.setOnClickListener {
                findNavController().navigate(R.id.action_loginFragment_to_forgotFragment)
            }

            // The sheet's own dialog receives Back while it shows, so the callback goes there.
            (requireDialog() as ComponentDialog).onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
                // With enableBack true, Back returns to the previous destination; with the default
                // false, it finishes the hosting activity.
                if (args.enableBack) {
                    findNavController().popBackStack()
                }else {
                    requireActivity().finish()
                }
            }
        }

        @SuppressLint("SetTextI18n")
        private fun handleResponse() {
            // The observer is bound to viewLifecycleOwner, so it stops receiving states once the
            // view is destroyed.
            viewModel.loginResponse.observe(viewLifecycleOwner) {
                when (it) {
                    is Resource.Error -> {
                        CustomProgress.dismiss()
                        it.message?.let { msg -> requireView().snackbar(msg) }
                        // The error body is read as {"data": {"email": [...], "password": [...]}},
                        // and only the first message of each array is shown. For example,
                        // {"data":{"password":["too short"]}} sets passwordLayout's error to "too
                        // short" and leaves emailLayout unchanged.
                        val error = it.error
                        if (error != null) {
                            if (error.has("data")) {
                                val jsonObject = error.getJSONObject("data")
                                if (jsonObject.has("email")) {
                                    val emailError = jsonObject.getJSONArray("email")
                                    binding.emailLayout.error = emailError.getString(0)
                                }
                                if (jsonObject.has("password")) {
                                    val passwordError = jsonObject.getJSONArray("password")
                                    binding.passwordLayout.error = passwordError.getString(0)
                                }
                            }
                        }
                    }
                    is Resource.Loading -> {
                        // Both the Error and Success branches dismiss this indicator.
                        CustomProgress.show()
                    }
                    is Resource.Success -> {
                        CustomProgress.dismiss()
                        val data = it.data
                        if (data != null) {
                            Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show()
                            val loginData = data.data
                            if (loginData != null) {
                                // The session is saved before MainActivity starts, so MainActivity
                                // can read it. If user is null, the stored user_id is the string
                                // "null", because toString on a null value returns that text.
                                mSharePrefarence.saveToken(loginData.token!!)
                                mSharePrefarence.saveIsLogin(true)
                                mSharePrefarence.write("user_id",loginData.user?.id.toString())
                                val intent = Intent(requireContext(), MainActivity::class.java)
                                startActivity(intent)
                                // Finishing the current activity removes it from the task, so Back
                                // from MainActivity does not return to this login screen.
                                requireActivity().finish()
                            }
                        }
                    }
                }
            }
        }

        private fun validation() {
            val email = binding.emailEt.text.toString()
            val password = binding.passwordEt.text.toString()

            // The email is only checked for being non-empty, and the password goes through
            // isValidPassword. For example, an empty email sets the error on emailEt itself and
            // leaves the password unchecked.
            if (email.isNotEmpty()) {
                binding.emailLayout.removeError()
                if (password.isValidPassword()) {
                    binding.passwordLayout.removeError()
                    viewModel.login(email, password)
                } else {
                    binding.passwordLayout.error = "Please give valid password"
                }
            } else {
                binding.emailEt.error = "Please give valid email"
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            _binding = null
        }

        companion object {
            private const val TAG = "LoginFragment"
        }
}
