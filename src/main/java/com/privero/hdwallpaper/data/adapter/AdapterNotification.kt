/*
 * Binds a fixed list of notification entries to rows that show each entry's title and description.
 * The adapter never changes the list, so any updates are left to the caller.
 */
package com.privero.hdwallpaper.data.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privero.hdwallpaper.data.response.ResponseNotification
import com.privero.hdwallpaper.databinding.ItemNotificationBinding

class AdapterNotification(private val list: List<ResponseNotification.Data>) :
    RecyclerView.Adapter<AdapterNotification.NotificationViewHolder>() {

    class NotificationViewHolder(val binding: ItemNotificationBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        return NotificationViewHolder(
            ItemNotificationBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = list[position]
        with(holder.binding) {
            // A null title or description shows empty text instead of the word null.
            title.text = item?.title ?: ""
            description.text = item?.description ?: ""
        }
    }

    /**
     * The row count is the size of the list given to the constructor.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
