/*
 * Landing screen that offers three choices: log in, register, or open an external web page in
 * another app. Login goes through the typed directions class so it can carry an argument, register
 * navigates by a bare action id, and the third button fires a view intent. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.privero.hdwallpaper.ui.landing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.databinding.FragmentAuthDestinationBinding
import com.privero.hdwallpaper.util.toast

class AuthDestinationFragment : Fragment() {
    private var _binding: FragmentAuthDestinationBinding? = null
    /**
     * Throws if used outside the view lifecycle, for example after onDestroyView has cleared
     * _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentAuthDestinationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnLogin.setOnClickListener {
            // enableBack = true ends up in the argument Bundle under "enableBack"; without the
            // argument it would default to false.
            val action = AuthDestinationFragmentDirections.actionAuthDestinationFragmentToLoginFragment(enableBack = true)
            findNavController().navigate(action)
        }

        binding.btnRegister.setOnClickListener {
            // A bare id carries no arguments, just like the register action in the directions
            // class.
            val action = R.id.action_authDestinationFragment_to_registerFragment
            findNavController().navigate(action)

        }

        binding.btnCcn.setOnClickListener {
            val url = "https://company.example/"
            // startActivity throws when no installed app can handle the intent, so the failure is
            // caught and reported instead of crashing.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
                // Falls back to fixed text when the exception has no message.
                requireContext().toast(e.message ?: "Can't go this website")
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped here.
        _binding = null
    }

    companion object {
        private const val TAG = "AuthDestinationFragment"
    }
}
