package com.privero.hdwallpaper.ui.explore

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.privero.hdwallpaper.databinding.FragmentAboutAppBinding
import com.privero.hdwallpaper.util.appName
import com.privero.hdwallpaper.util.toast

class AboutAppFragment : Fragment()
{
    private var _binding: FragmentAboutAppBinding? = null
    /**
     * Non-null view of _binding; throws if read before onCreateView or after onDestroy has cleared
     * it.
     */
    private val binding get() = _binding!!

    /**
     * Decoded lazily from the fragment's arguments bundle through AboutAppFragmentArgs.fromBundle
     * on first access.
     */
    private val args: AboutAppFragmentArgs by navArgs()

    companion object
    {
        private const val TAG = "AboutAppFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        _binding = FragmentAboutAppBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }

        setUi()
    }

    private fun setUi()
    {
        val setting = args.setting

        binding.companyName.text = setting.copyright
        binding.companyEmail.text = setting.mailAddress

        // Each social button shows only when its link is present; a hidden button cannot be
        // clicked, so its listener runs only with a non-null link.
        binding.btnFacebook.isVisible = setting.facebook != null
        binding.btnFacebook.setOnClickListener {
            sendToWebSite(setting.facebook ?: "")
        }

        binding.btnInstagram.isVisible = setting.instagram != null
        binding.btnInstagram.setOnClickListener {
            sendToWebSite(setting.instagram ?: "")
        }

        binding.btnTwitter.isVisible = setting.twitter != null
        binding.btnTwitter.setOnClickListener {
            sendToWebSite(setting.twitter ?: "")
        }

        binding.btnRateThis.setOnClickListener {
            if (setting.updateApp != null)
            {
                sendToWebSite(setting.updateApp)
            }
            else
            {
                requireContext().toast("Currently you can't rate this. Please try again later.")
            }
        }

        binding.btnShareApp.setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                // If updateApp is null the link part is empty, leaving just the app name in the
                // shared text.
                val shareText =
                    "To get best wallpaper download ${requireContext().appName()} \n ${setting.updateApp ?: ""}"
                putExtra(Intent.EXTRA_TEXT, shareText)
            }
            startActivity(sendIntent)
        }
    }

    private fun sendToWebSite(url: String)
    {
        // Any failure, such as no installed app able to view the URI, is caught and printed so a
        // bad link does not crash the screen.
        try
        {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        _binding = null
    }

}
