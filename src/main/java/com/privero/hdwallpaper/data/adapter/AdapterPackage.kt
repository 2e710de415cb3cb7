/*
 * Shows a fixed list of purchase packages in a RecyclerView, one row per entry, filling each row's
 * title, price, description and validity into an inflated item binding. A tap on a row passes that
 * row's data to the onClick callback, which the host sets; while it is null, taps do nothing.
 */
package com.privero.hdwallpaper.data.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privero.hdwallpaper.data.response.ResponsePackage
import com.privero.hdwallpaper.databinding.ItemPackageBinding

class AdapterPackage(private val list: List<ResponsePackage.Data>) :
    RecyclerView.Adapter<AdapterPackage.PackageViewHolder>() {

    class PackageViewHolder(val binding: ItemPackageBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Read when the row is tapped rather than when it is bound, so assigning it after rows exist
     * still works.
     */
    var onClick: ((ResponsePackage.Data) -> (Unit))? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {

        val binding = ItemPackageBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return PackageViewHolder(binding)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {

        val data = list[position]

        holder.binding.apply {
            name.text = data.title
            // A price of 5 shows as "5 $" and a validity of 30 shows as "30 Day", with no plural
            // form.
            price.text = "${data.price} $"
            description.text = data.description
            duration.text = "${data.validity} Day"

            root.setOnClickListener {
                onClick?.invoke(data)
            }


        }
    }
}
