/*
 * Shows the final screen of the password reset. It absorbs back presses with a toast, and its
 * login button is the only navigation wired here, moving to the login screen through a navigation
 * action.
 */
package com.privero.hdwallpaper.ui.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.databinding.FragmentPassCompleteBinding

class PassCompleteFragment : Fragment() {

    private var _binding: FragmentPassCompleteBinding? = null
    /**
     * This accessor is valid only from onCreateView until onDestroy clears _binding.
     */
    private val binding get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPassCompleteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Registered with viewLifecycleOwner, so it stops intercepting back presses when the view
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            Toast.makeText(context, "You can't go back from here!!", Toast.LENGTH_SHORT).show()
        }

        binding.btnLogin.setOnClickListener {
            // Uses an action ID rather than generated directions, so no arguments are passed to
            // the login screen.
            findNavController().navigate(R.id.action_passCompleteFragment_to_loginFragment)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        _binding = null
    }

    companion object {

    }
}
