/*
 * Gives a bare fragment skeleton. newInstance attaches an empty arguments bundle. onCreate always
 * calls init and calls onRestoreInstanceState only when saved state exists. onCreateView inflates
 * fragment_template and passes the root view to initInstances. All three hooks have empty bodies,
 * so the screen shows the layout exactly as inflated.
 */
package com.solbezo.customerportal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.solbezo.customerportal.R

class FragmentTemplateKt : Fragment() {


    companion object {
        fun newInstance() = FragmentTemplateKt().apply {
            arguments = Bundle().apply {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_template, container, false)
        initInstances(view, savedInstanceState)
        return view

    }

    private fun init(savedInstanceState: Bundle?) {

    }


    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {

        // Init 'View' instance(s) with rootView.findViewById here
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle?) {

    }

}
