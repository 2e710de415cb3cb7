/*
 * Displays a title and a description passed as navigation arguments, with a back button that pops
 * the navigation stack. The binding is created in onCreateView and cleared in onDestroyView.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.privero.hdwallpaper.databinding.FragmentPrivacyDetailsBinding
import com.privero.hdwallpaper.util.fromHtml

class PrivacyDetailsFragment : Fragment() {
    private var _binding: FragmentPrivacyDetailsBinding? = null
    private val binding get() = _binding!!
    /**
     * Read lazily from the fragment's arguments bundle on first access, which happens here in
     * onViewCreated.
     */
    private val args: PrivacyDetailsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPrivacyDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            title.text = args.title
            // The description passes through the fromHtml extension before being set, while the
            // title is set as given.
            description.text = args.description.fromHtml()
            btnBack.setOnClickListener {
                findNavController().popBackStack()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not outlive the view, and any later access through binding
        // throws.
        _binding = null
    }

    companion object {
        private const val TAG = "PrivacyDetailsFragment"
    }
}
