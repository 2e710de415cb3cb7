/*
 * Pre-fills a profile form from the navigation argument's user, checks the fields, and sends them
 * as a JSON update through AuthViewModel. A picked image is compressed on the IO dispatcher and
 * uploaded as a multipart part. The string returned by that upload is kept in imageUrl and added
 * to the next save. handleResponse observes both LiveData streams: it shows and dismisses the
 * shared progress dialog, puts server-side errors on the matching fields, and pops the back stack
 * once the update succeeds. Storage permission goes through EasyPermissions, and Android 13 and
 * later skip it.
 */
package com.privero.hdwallpaper.ui.explore

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import coil.load
import com.privero.hdwallpaper.R
import com.privero.hdwallpaper.data.factory.AuthFactory
import com.privero.hdwallpaper.data.repository.AuthRepository
import com.privero.hdwallpaper.databinding.FragmentProfileEditBinding
import com.privero.hdwallpaper.ui.landing.AuthViewModel
import com.privero.hdwallpaper.util.CustomProgress
import com.privero.hdwallpaper.util.RealFilePathFromUri
import com.privero.hdwallpaper.util.isValidConfirmPass
import com.privero.hdwallpaper.util.isValidEmail
import com.privero.hdwallpaper.util.isValidName
import com.privero.hdwallpaper.util.isValidPassword
import com.privero.hdwallpaper.util.isValidPhone
import com.privero.hdwallpaper.util.snackbar
import com.privero.hdwallpaper.util.toast
import com.privero.xflix.network.Resource
import com.google.gson.JsonObject
import com.vmadalin.easypermissions.EasyPermissions
import com.vmadalin.easypermissions.dialogs.SettingsDialog
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.size
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Implements PermissionCallbacks so that EasyPermissions can report grant and denial results back
 * to this fragment.
 */
class ProfileEditFragment : Fragment(), EasyPermissions.PermissionCallbacks {
    private var _binding: FragmentProfileEditBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * the !! throws.
     */
    internal val binding get() = _binding!!
    /**
     * Scoped to this fragment; the factory lambda runs lazily on first access, so requireContext
     * is called only once the fragment is attached.
     */
    internal val viewModel: AuthViewModel by viewModels {
        AuthFactory(AuthRepository(requireContext()))
    }
    /**
     * Supplies the user whose name, phone, email and image pre-fill the form.
     */
    private val args: ProfileEditFragmentArgs by navArgs()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialised before the observers are registered, so that any show or dismiss they
        // trigger has a context to use.
        CustomProgress.init(requireContext())


        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again on the next onViewCreated.
        handleResponse()
        setPreviewsData()

        binding.btnSave.setOnClickListener {
            validation()
        }
        binding.btnChangePass.setOnClickListener {
            // The password section is checked and sent only while this flag is true; hiding the
            // fields again drops them from the request.
            isChangePasswordClicked = !isChangePasswordClicked
            binding.layoutPassword.visibility = if (isChangePasswordClicked) View.VISIBLE else View.GONE
        }
        binding.btnChangePhoto.setOnClickListener {
            // When permission is missing, the picker does not open after a grant;
            // onPermissionsGranted only shows a toast, so the user must tap again.
            if (hasStoragePermission()) {
                imageContract.launch("image/*")
            } else {
                requestStoragePermission()
            }
        }
    }

    /**
     * The checks are nested, so only the first failing field gets an error and no request is sent;
     * for example, with both name and phone invalid, only nameEt shows an error. Password checks
     * run only when the change-password section is open: the old password must be non-empty, the
     * new one valid, and the confirmation equal to the new one.
     */
    private fun validation() {
        val name = binding.nameEt.text.toString()
        val phone = binding.phoneEt.text.toString()
        val email = binding.emailEt.text.toString()

        val requestData = JsonObject()

        if (name.isValidName()) {
            if (phone.isValidPhone()) {
                if (email.isValidEmail()) {
                    requestData.addProperty("name", name)
                    requestData.addProperty("phone", phone)
                    requestData.addProperty("email", email)

                    // imageUrl is set only after a successful upload; until then, or after a
                    // failure, the "image" key is left out.
                    imageUrl?.let { requestData.addProperty("image", it) }

                    if (isChangePasswordClicked) {
                        val oldPass = binding.passCurrentEt.text.toString()
                        val newPass = binding.passNewEt.text.toString()
                        val confPass = binding.passConET.text.toString()

                        if (oldPass.isNotEmpty()) {
                            if (newPass.isValidPassword()) {
                                if (confPass.isValidConfirmPass(newPass)) {
                                    try {
                                        requestData.addProperty("old_password", oldPass)
                                        requestData.addProperty("password", newPass)
                                        requestData.addProperty("password_confirmation", confPass)
                                        viewModel.profileUpdate(requestData)
                                    } catch (e: Exception) {
                                        Toast.makeText(context, e.message.toString(), Toast.LENGTH_SHORT).show()
                                        Log.d(TAG, "validation: ${e.message}")
                                    }

                                } else {
                                    binding.passConET.error = "Confirm Password Not Match with New Passowrd"
                                }
                            } else {
                                binding.passNewEt.error = "Please Give Valid Password"
                            }
                        } else {
                            binding.passCurrentEt.error = "Please Give Your Old Password For Change Password"
                        }

                    } else {
                        // Without the password section, the request carries only name, phone,
                        // email and, if present, image.
                        viewModel.profileUpdate(requestData)
                    }


                } else {
                    binding.emailEt.error = "Please Give Valid Email"
                }
            } else {
                binding.phoneEt.error = "Please Give Valid Phone"
            }
        } else {
            binding.nameEt.error = "Please Give Valid Name"
        }

    }

    private fun handleResponse() {
        // Reports the upload started from imageContract; a success only records the result and
        // does not save the profile.
        viewModel.profileImageUploadResponse.observe(viewLifecycleOwner) { response ->
            when(response) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    response.message?.let {
                        requireView().snackbar(it)
                        Log.d(TAG, "handleResponse: $it")
                    }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    response.data?.let {
                        Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                        // Kept so that the next press of Save includes it as the "image" property.
                        imageUrl = it.data
                    }
                }
            }
        }
        // Reports the result of viewModel.profileUpdate called from validation.
        viewModel.profileUpdateResponse.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Resource.Error -> {
                    CustomProgress.dismiss()
                    result.message?.let {
                        requireView().snackbar(it)
                        Log.d(TAG, "handleResponse: $it")
                    }
                    // Each key under "data" puts the first message of its array on the matching
                    // field; for example, {"data":{"email":["taken"]}} sets emailEt.error to
                    // "taken". Keys with no matching field are ignored.
                    result.error?.let {
                        if (it.has("data")) {
                            val details = it.getJSONObject("data")
                            if (details.has("name")) {
                                binding.nameEt.error = details.getJSONArray("name").getString(0)
                            }
                            if (details.has("email")) {
                                binding.emailEt.error = details.getJSONArray("email").getString(0)
                            }
                            if (details.has("phone")) {
                                binding.phoneEt.error = details.getJSONArray("phone").getString(0)
                            }
                            if (details.has("old_password")) {
                                binding.passCurrentEt.error =
                                    details.getJSONArray("old_password").getString(0)
                            }
                            if (details.has("password")) {
                                binding.passNewEt.error = details.getJSONArray("password").getString(0)
                            }
                            if (details.has("password_confirmation")) {
                                binding.passConET.error =
                                    details.getJSONArray("password_confirmation").getString(0)
                            }

                        }
                    }
                }
                is Resource.Loading -> {
                    CustomProgress.show()
                }
                is Resource.Success -> {
                    CustomProgress.dismiss()
                    result.data?.let {
                        Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                        // Leaves the screen only when the success carries data; a success without
                        // data only dismisses the progress dialog.
                        findNavController().popBackStack()
                    }

                }
            }
        }

    }

    private fun setPreviewsData() {
        // Null fields become empty strings; the image loads only when non-null and shows the
        // placeholder while loading and on failure.
        val userData = args.user
        Log.d(TAG, "setPreviewsData: $userData")

        binding.apply {
            nameEt.setText(userData.name ?: "")
            phoneEt.setText(userData.phone ?: "")
            emailEt.setText(userData.email ?: "")

            userData.image?.let {
                profileImage.load(it) {
                    placeholder(R.drawable.profile_placeholder)
                    error(R.drawable.profile_placeholder)
                }
            }
        }
    }

    //images
    var profileImageFile: File? = null
    /**
     * Registered as a property initialiser, because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val imageContract =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let {
                uris = uri
                try {
                    val context = requireContext()
                    // If the path cannot be resolved, the !! throws and the outer catch shows the
                    // failure toast.
                    val file =
                        File(RealFilePathFromUri.getRealPathFromURI(context, uri)!!)

                    // Compression and upload run on IO. Only the preview, the log and a failure's
                    // toast switch back to Main.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            // Quality 80 with a size limit of 2,097,152 bytes (2 × 1024 × 1024);
                            // the compressed copy replaces profileImageFile before it is uploaded.
                            profileImageFile = Compressor.compress(requireContext(), file) {
                                quality(80)
                                size(2_097_152) //2mb
                            }

                            val requestFile = profileImageFile!!.asRequestBody(
                                "multipart/form-data".toMediaTypeOrNull()
                            )

                            // Sent under the form field name "file", using the compressed file's
                            // name.
                            val updateImage = MultipartBody.Part.createFormData(
                                "file",
                                profileImageFile!!.name,
                                requestFile
                            )
                            // The outcome arrives later through the profileImageUploadResponse
                            // observer, not through this call.
                            viewModel.profileImageUpload(updateImage)

                            // View and toast work has to run on Main, so it switches back from IO
                            // here.
                            withContext(Dispatchers.Main) {
                                binding.profileImage.apply {
                                    load(profileImageFile)
                                }
                                // Integer division truncates; for example, 1,536,500 bytes logs as
                                // 1500 kb.
                                Log.d(
                                    TAG,
                                    "Image: Size: ${profileImageFile?.length()?.div(1024)} kb"
                                )
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            withContext(Dispatchers.Main) {
                                requireContext().toast("Failed to select Image")
                            }
                        }

                    }

                } catch (e: Exception) {
                    // Catches failures that happen before the coroutine starts, such as path
                    // resolution; failures inside the coroutine are caught by the inner catch.
                    Log.d(TAG, "error image: ${e.message}")
                    requireContext().toast("Failed to select Image")
                }

            }
        }
    private var uris: Uri? = null
    private var imageUrl: String? = null
    /**
     * Shared by the toggle button and validation.
     */
    private var isChangePasswordClicked = false
    //permission
    // Android 13 and later grant no legacy read permission; picking an image needs none there.
    private fun hasStoragePermission() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
        EasyPermissions.hasPermissions(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    /**
     * The rationale text is shown to the user, and the result comes back through
     * onRequestPermissionsResult.
     */
    private fun requestStoragePermission() {
        EasyPermissions.requestPermissions(
            this,
            "If you want to upload Image, You must give permission.",
            STORAGE_REQUEST_CODE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here makes EasyPermissions call onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only a permanent denial opens the settings dialog; an ordinary denial shows nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            SettingsDialog.Builder(requireContext()).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Does not launch the picker; the user has to press Change Photo again.
        Toast.makeText(context, "Permission Granted. Now Select Image", Toast.LENGTH_SHORT)
            .show()
    }

    companion object {
        private const val TAG = "ProfileEditFragment"

        /**
         * Passed with the request; neither callback here checks it.
         */
        private const val STORAGE_REQUEST_CODE = 2
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the reference so the fragment does not hold views after its view is destroyed;
        // any later access to binding throws.
        _binding = null
    }
}
