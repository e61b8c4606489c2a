/*
 * Binds WebData items into grid cells: each cell loads the image URL with Glide, center-cropped
 * and showing the launcher icon until loaded, and shows the name. dataList is replaced from
 * outside, so whoever assigns it must also notify the adapter.
 */
package com.bellanix.facedetector.web_parser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bellanix.facedetector.R

class WebDataAdapter(var dataList: List<WebData>) :
    RecyclerView.Adapter<WebDataAdapter.WebDataViewHolder>() {

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: WebDataViewHolder, position: Int) {
        val item = dataList[position]
        Glide.with(holder.imageView)
            .load(item.image)
            .centerCrop()
            .placeholder(R.mipmap.ic_launcher)
            .into(holder.imageView)
        holder.nameView.text = item.name

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebDataViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_web_data, parent, false)
        return WebDataViewHolder(view)
    }

    /**
     * Looks up both views once per inflated cell, so binding does not search the layout again.
     */
    class WebDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.ivPhoto)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
    }

}
