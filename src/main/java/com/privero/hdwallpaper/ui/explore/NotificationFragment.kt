/*
 * Shows a list of notifications fetched through the explore view model, with a back button that
 * pops the navigation stack. After the view is created it initialises the shared progress dialog,
 * starts the request and observes the result. A loading result shows the dialog. An error
 * dismisses it and shows the message in a snackbar, and a success dismisses it and fills the
 * recycler view. The binding is held in a nullable field and cleared in onDestroy.
 */
package com.privero.hdwallpaper.ui.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.privero.hdwallpaper.data.adapter.AdapterNotification
import com.privero.hdwallpaper.data.factory.ExploreFactory
import com.privero.hdwallpaper.data.repository.ExploreRepository
import com.privero.hdwallpaper.data.response.ResponseNotification
import com.privero.hdwallpaper.databinding.FragmentNotificationBinding
import com.privero.hdwallpaper.ui.explore.homeTabsFragments.ExploreViewModel
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.snackbar
import com.privero.xflix.network.Resource

class NotificationFragment : Fragment() {
    private var _binding: FragmentNotificationBinding? = null
    /**
     * Throws if read before onCreateView has run or after onDestroy has cleared the field.
     */
    private val binding get() = _binding!!

    private val viewModel: ExploreViewModel by viewModels {
        ExploreFactory(ExploreRepository(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNotificationBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialised here, before handleResponse registers the observer that calls show and
        // dismiss.
        CustomProgress.init(requireContext())

        binding.btnBack.setOnClickListener {
            findNavController().popBackStack()
        }
        handleResponse()
    }

    private fun handleResponse() {
        // The request starts before observing, and each onViewCreated starts a new request and
        // adds an observer tied to viewLifecycleOwner, including when the view is recreated.
        viewModel.notification()
        viewModel.notificationResponse.observe(viewLifecycleOwner) {
            when (it) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    it.message?.let {
                        requireView().snackbar(it)
                    }
                }

                is Resource.Loading -> {
                    CustomProgress.show()
                }

                is Resource.Success -> {
                    CustomProgress.dismiss()
                    val list = it.data?.data
                    // A success with null data leaves the recycler view as it was, and only the
                    // dialog is dismissed.
                    if (list != null) {
                        setRecycler(list)
                    }

                }

                else -> {}

            }
        }
    }

    private fun setRecycler(list: List<ResponseNotification.Data>) {
        // Each success builds a new adapter and layout manager instead of updating the existing
        // ones.
        val adapter = AdapterNotification(list)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    companion object {
        private const val TAG = "NotificationFragment"
    }
}
