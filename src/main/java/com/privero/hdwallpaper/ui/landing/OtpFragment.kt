/*
 * Runs the one-time-code step of a password reset for the email passed in as a navigation
 * argument. Input is sent through the view model's userVerify whenever the pin view or the
 * validate button holds exactly six characters. Two LiveData observers handle the outcomes.
 * Verification success navigates to the new-password screen with the same email, and resend
 * success shows the server message and restarts the 60-second countdown. CustomProgress is shown
 * on Loading and dismissed on Error and Success, and back presses are absorbed while the view
 * exists.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.data.response.ResponseForgotPassword
import com.privero.hdwallpaper.data.response.ResponseSuccess
import com.privero.hdwallpaper.databinding.FragmentOtpBinding
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.toast
import com.privero.xflix.network.Resource

class OtpFragment : Fragment() {

    private var _binding: FragmentOtpBinding? = null
    /**
     * Non-null accessor that works only between onCreateView and the point where onDestroy sets
     * _binding to null; any access outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * viewModels creates the view model lazily on first access, so requireContext() inside the
     * factory runs only then, once the fragment is attached.
     */
    private val viewModel: AuthViewModel by viewModels { AuthFactory(AuthRepository(requireContext())) }
    /**
     * The email from this argument is reused for verifying, for resending and as the argument to
     * the next screen.
     */
    private val args: OtpFragmentArgs by navArgs()
    /**
     * Assigned by setTimer() in onViewCreated and on each resend, which cancels the one before;
     * onDestroy cancels the last.
     */
    private lateinit var timer: CountDownTimer


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentOtpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialised before the observers are registered, because their Loading, Error and
        // Success branches call show() and dismiss().
        CustomProgress.init(requireContext())
        // Observers use viewLifecycleOwner, so they are removed with the view and re-registered on
        // each onViewCreated.
        handleResponse()
        setTimer()

        binding.email.setText(args.email)

        // Both this listener and the button check for six characters, so a partial code never
        // reaches otpHit.
        binding.otpView.setPinViewEventListener { pinview, fromUser ->
            if (pinview.value.length == 6) otpHit(pinview.value)
        }

        binding.btnValidation.setOnClickListener {
            if (binding.otpView.value.length == 6) otpHit(binding.otpView.value)
        }
        binding.resendOtpBtn.setOnClickListener {
            // The resend goes through the forgot-password request, and only its Success branch
            // restarts the countdown.
            viewModel.forgot(args.email)
        }

        // The callback is tied to viewLifecycleOwner, so it lasts as long as the view; while it is
        // registered, back presses only show the toast.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            Toast.makeText(context, "You can't go back from here!!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleResponse() {
        viewModel.userVerifyResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    it.message?.let { message -> snackbar(requireView(), message) }
                    val error = it.error
                    // Handles an error body of the form {"data":{"verification_code":[...]}} by
                    // toasting every entry in order. A body without data or that key shows only
                    // the snackbar message.
                    if (error != null && error.has("data")) {
                        val data = error.getJSONObject("data")
                        if (data.has("verification_code")) {
                            val verificationErrors = data.getJSONArray("verification_code")
                            for (i in 0 until verificationErrors.length()) {
                                Toast.makeText(
                                    context,
                                    verificationErrors.getString(i),
                                    Toast.LENGTH_SHORT
                                ).show()

                            }
                        }
                    }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    val body: ResponseSuccess? = it.data
                    // A Success with null data dismisses the progress dialog but leaves the user
                    // on this screen.
                    if (body != null) {
                        val action = OtpFragmentDirections.actionOtpFragmentToNewPassFragment(args.email)
                        findNavController().navigate(action)
                    }
                }
            }
        }
        viewModel.forgotResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    it.message?.let { message -> toast(requireContext(), message) }
                    val error = it.error
                    if (error != null && error.has("data")) {
                        val data = error.getJSONObject("data")
                        // Only the first entry of the email array is shown, and it comes after any
                        // general message toast.
                        if (data.has("email")) {
                            val emailErrors = data.getJSONArray("email")
                            val emailError = emailErrors.getString(0)
                            toast(requireContext(), emailError)
                        }
                    }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    val body: ResponseForgotPassword? = it.data
                    if (body != null) {
                        // A null message becomes an empty toast rather than skipping the toast.
                        toast(requireContext(), body.message ?: "")
                        setTimer()
                    }
                }
            }
        }
    }

    private fun otpHit(otp: String) {
        // The email comes from the navigation argument and the code from the pin view.
        viewModel.userVerify(args.email,otp)
    }

    private fun setTimer() {
        // Runs 60000 ms with a tick every 1000 ms. With 59500 ms left, 59500 / 1000 = 59 shows
        // "Resend OTP In 59". The countdown shows again and the resend button hides until it ends.
        if (::timer.isInitialized) timer.cancel()
        binding.resendOtpBtn.visibility = View.GONE
        binding.resendText.visibility = View.VISIBLE
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val sec = (millisUntilFinished / 1000).toString()
                binding.resendText.text  = "Resend OTP In $sec"
            }

            override fun onFinish() {
                binding.resendOtpBtn.visibility = View.VISIBLE
                binding.resendText.visibility = View.GONE
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from touching the binding once it is set to null on
        // the next line.
        timer.cancel()
        _binding = null
    }

    companion object {
        private const val TAG = "OtpFragment"
    }

}
