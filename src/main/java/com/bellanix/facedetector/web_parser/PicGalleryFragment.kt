/*
 * Shows the parsed pages in a staggered grid with a progress bar above it. onViewCreated gives the
 * grid an adapter with an empty list, and onActivityCreated, which runs after it, then observes
 * the view model, so the adapter exists when lists arrive. Each posted list replaces the adapter's
 * whole list, while the progress and max values drive the bar, which is hidden once progress
 * reaches max.
 */
package com.bellanix.facedetector.web_parser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bellanix.facedetector.R
import com.bellanix.facedetector.presentation.BaseFragment

class PicGalleryFragment : BaseFragment() {

    companion object {
        fun newInstance(): PicGalleryFragment = PicGalleryFragment()
    }

    private lateinit var viewModel: PicGalleryViewModel

    var adapter: WebDataAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this).get(PicGalleryViewModel::class.java)

        // Null or empty lists are ignored, so the grid keeps its last contents; a non-empty list
        // replaces everything and redraws all items.
        viewModel.webDataLiveData.observe(viewLifecycleOwner, Observer { webDataList ->

            webDataList?.let {
                if (it.isNotEmpty()) {
                    adapter?.dataList = it
                    adapter?.notifyDataSetChanged()
                }
            }

        })

        // Progress counts links handled so far; when it equals the bar's max, for example 40 of 40
        // links, the bar is hidden.
        viewModel.progressLiveData.observe(viewLifecycleOwner, Observer {

            it?.let {
                requireView().findViewById<ProgressBar>(R.id.progressBar).progress = it
                if (it == requireView().findViewById<ProgressBar>(R.id.progressBar).max)
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        })

        // Max is the number of catalog links, posted once when the view model is created.
        viewModel.maxLiveData.observe(viewLifecycleOwner, Observer {
            it?.let {
                requireView().findViewById<ProgressBar>(R.id.progressBar).max = it
            }
        })

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.pic_gallery_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Two vertical columns whose cells may differ in height.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter =
            WebDataAdapter(emptyList())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }
}
