/*
 * Shows the start screen with two buttons, both given the app font and routed to this fragment's
 * onClick. Only btnToCelebrity leads anywhere: it follows a navigation-graph action to the
 * similar-celebrity screen. A click on btnOther reaches onClick and is ignored.
 */
package com.bellanix.facedetector.presentation.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.navigation.fragment.findNavController
import com.bellanix.facedetector.R
import com.bellanix.facedetector.presentation.BaseFragment
import com.bellanix.facedetector.util.ViewUtils

class MainFragment : BaseFragment(), View.OnClickListener {


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    /**
     * The views exist by this point because onCreateView has already returned the inflated layout;
     * the lookups throw if either button id is missing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Button>(R.id.btnToCelebrity).setOnClickListener(this)
        ViewUtils.applyFont(view?.findViewById<Button>(R.id.btnToCelebrity), requireContext())
        requireView().findViewById<Button>(R.id.btnOther).setOnClickListener(this)
        ViewUtils.applyFont(view?.findViewById<Button>(R.id.btnOther), requireContext())
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnToCelebrity) {
            // Passing null arguments, options and extras leaves the navigation options to whatever
            // the action declares in the navigation graph.
            findNavController()
                .navigate(R.id.action_mainFragment_to_similarCelebrityFragment, null, null, null)
        }

    }
}
