/*
 * Runs the sign-up screen: it reads the form, checks it locally, then asks AuthViewModel to
 * register and, once registration succeeds, to log in with the same email and password. Three
 * observers drive the flow. Settings results wire the privacy and terms buttons. Register results
 * show progress or the server's field errors. Login results store the token, login flag and user
 * id before opening home. The observers are tied to the view lifecycle, and the binding can only
 * be used between onCreateView and onDestroy.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.data.request.RequestRegister
import com.privero.hdwallpaper.data.response.SettingData
import com.privero.hdwallpaper.databinding.FragmentRegisterBinding
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.isValidEmail
import com.privero.hdwallpaper.util.isValidName
import com.privero.hdwallpaper.util.isValidPassword
import com.privero.hdwallpaper.util.removeError
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.toast
import com.privero.hdwallpaper.util.mSharePrefarence
import com.privero.xflix.network.Resource

class RegisterFragment : Fragment() {

    private var _binding: FragmentRegisterBinding? = null
    /**
     * Non-null accessor over _binding; it throws if used before onCreateView has run or after
     * onDestroy has cleared the field.
     */
    private val binding get() = _binding!!
    /**
     * The view model is created lazily on first access, through a factory that wraps
     * AuthRepository. requireContext means that first access must happen while the fragment is
     * attached.
     */
    private val viewModel: AuthViewModel by viewModels {
        AuthFactory(AuthRepository(requireContext()))
    }

    companion object {
        private const val TAG = "RegisterFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These are set up before handleResponse, because its observers call CustomProgress.show
        // and dismiss and the mSharePrefarence save methods.
        CustomProgress.init(requireContext())
        mSharePrefarence.init(requireContext())
        handleResponse()
        binding.btnSkip.setOnClickListener {
            findNavController().navigate(R.id.action_registerFragment_to_homeFragment)
        }
        binding.btnLogin.setOnClickListener {
            findNavController().navigate(R.id.action_registerFragment_to_loginFragment)
        }
        binding.btnRegister.setOnClickListener {
            validation()
        }
    }

    private fun handleResponse() {
        // The settings request is started before its observer is attached. observe then delivers
        // whatever result is current once the view lifecycle is active.
        viewModel.setting()
        viewModel.settingResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    it.message?.let { message -> toast(requireContext(), message) }
                }

                is Resource.Loading -> {
                }

                is Resource.Success -> {
                    // btnPrivacy and btnTerms get their click listeners only here, so they act
                    // only after a successful settings response that carries data.
                    it.data?.data?.let { setting -> handlePrivacyPolicy(setting) }
                }
            }
        }
        viewModel.registerResponse.observe(viewLifecycleOwner) {
            when (it) {

                is Resource.Error -> {
                    CustomProgress.dismiss()
                    it.message?.let { message -> snackbar(requireView(), message) }
                    // Show the server's field validation messages on the matching inputs
                    val error = it.error
                    // Each key found under "data" puts the first string of its array on the
                    // matching input. For example, {"data":{"email":["taken"]}} makes emailLayout
                    // show "taken" and leaves the other inputs as they were.
                    if (error != null && error.has("data")) {
                        val data = error.getJSONObject("data")
                        if (data.has("name")) {
                            binding.nameLayout.error = data.getJSONArray("name").getString(0)
                        }
                        if (data.has("phone")) {
                            binding.phoneLayout.error =
                                data.getJSONArray("phone").getString(0)
                        }
                        if (data.has("password")) {
                            binding.passwordLayout.error =
                                data.getJSONArray("password").getString(0)
                        }
                        // This check runs after the password check. When the response has both
                        // keys, the confirmation message replaces the password message on
                        // passwordLayout.
                        if (data.has("password_confirmation")) {
                            binding.passwordLayout.error =
                                data.getJSONArray("password_confirmation").getString(0)
                        }
                        if (data.has("email")) {
                            binding.emailLayout.error =
                                data.getJSONArray("email").getString(0)
                        }
                    }
                }

                is Resource.Loading -> {
                    CustomProgress.show()
                }

                is Resource.Success -> {
                    CustomProgress.dismiss()
                    val result = it.data
                    if (result != null) {
                        // A successful registration chains straight into login, using the email
                        // and password still in the fields. The loginResponse observer below then
                        // finishes the flow.
                        viewModel.login(
                            binding.emailEt.text.toString(),
                            binding.passwordEt.text.toString()
                        )
                    }
                }
            }
        }
        viewModel.loginResponse.observe(viewLifecycleOwner) {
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
                    // If the success result has no body, the observer stops here: progress is
                    // already dismissed and no navigation happens.
                    it.data ?: return@observe
                    Toast.makeText(context, it.data.message, Toast.LENGTH_SHORT).show()
                    val data = it.data.data
                    // Navigation to home happens only when the login payload is present. The
                    // token, the login flag and the user id (stored as a string) are saved before
                    // leaving the screen.
                    data?.let { login ->
                        mSharePrefarence.saveToken(login.token!!)
                        mSharePrefarence.saveIsLogin(true)
                        mSharePrefarence.write("user_id", login.user?.id.toString())
                        findNavController().navigate(R.id.action_registerFragment_to_homeFragment)
                    }
                }
            }
        }
    }

    private fun handlePrivacyPolicy(setting: SettingData) {
        // The listener captures the settings object from this response, and it checks for a null
        // policy on each click rather than once.
        binding.btnPrivacy.setOnClickListener {
            if (setting.privacyPolicy != null) {
                findNavController().navigate(
                    RegisterFragmentDirections.actionRegisterFragmentToPrivacyDetailsFragment(
                        "Privacy Policy",
                        setting.privacyPolicy ?: ""
                    )
                )
            } else {
                toast(requireContext(), "Don't have")
            }
        }
        binding.btnTerms.setOnClickListener {
            if (setting.termsPolicy != null) {
                findNavController().navigate(
                    RegisterFragmentDirections.actionRegisterFragmentToPrivacyDetailsFragment(
                        "Terms & Conditions",
                        setting.termsPolicy ?: ""
                    )
                )
            } else {
                toast(requireContext(), "Don't have")
            }
        }
    }

    /**
     * The checks run in a fixed order: name, email, phone, password. Only the first failing field
     * gets an error, and the errors on the fields before it are cleared. Fields after it keep
     * whatever error they had. For example, a valid name with a bad email sets the email error and
     * clears the name error, while any phone or password error stays. Registration is requested
     * only when every check passes.
     */
    private fun validation() {
        val registerUser = RequestRegister(
            binding.emailEt.text.toString(),
            binding.nameEt.text.toString(),
            binding.passwordEt.text.toString(),
            binding.passwordEt.text.toString(),
            binding.phoneEt.text.toString(),
        )
        when {
            !isValidName(registerUser.name) -> {
                binding.nameLayout.error = "Please give a valid name "
            }

            !isValidEmail(registerUser.email) -> {
                binding.emailLayout.error = "Please give a valid Email"
                removeError(binding.nameLayout)
            }

            // Phone is only checked for being non-empty; it has no format check.
            registerUser.phone.isEmpty() -> {
                binding.phoneLayout.error = "Please give a valid Phone Number"
                removeError(binding.nameLayout)
                removeError(binding.emailLayout)
            }

            !isValidPassword(registerUser.password) -> {
                binding.passwordLayout.error = "Please Give a valid password"
                removeError(binding.nameLayout)
                removeError(binding.emailLayout)
                removeError(binding.phoneLayout)
            }

            else -> {
                removeError(binding.nameLayout)
                removeError(binding.emailLayout)
                removeError(binding.phoneLayout)
                removeError(binding.passwordLayout)
                // All four errors are cleared before the request, so only server-side errors can
                // appear once the response arrives.
                viewModel.register(registerUser)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field stops the binding from holding on to views. Any later use of binding
        // after this point throws.
        _binding = null
    }
}
