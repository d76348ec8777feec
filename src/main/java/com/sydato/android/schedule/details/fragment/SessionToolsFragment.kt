/*
 * Fragment offering two session tools, scanning attendee codes and viewing the attendance record,
 * each of which launches a URI built from the guide id and session id. newInstance packs both ids
 * into the arguments, onCreate reads the session id back, and onViewCreated wires the two rows to
 * the URI launcher.
 */
package com.sydato.android.schedule.details.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sydato.android.R
import com.sydato.module_common.GuideParams
import com.sydato.module_common.fragment.ModuleFragment
import com.sydato.util.router.UriLauncher

class SessionToolsFragment : ModuleFragment() {
    companion object {
        private val sessionIdKey = "sessionId"

        @JvmStatic
        fun newInstance(guideId: Long, sessionId: Long): SessionToolsFragment {
            val intent = Intent()
            val guideParams = GuideParams(guideId)
            guideParams.setAsExtras(intent)
            intent.putExtra(this.sessionIdKey, sessionId)
            val instance = SessionToolsFragment()
            instance.arguments = intent.extras
            return instance
        }
    }

    private var sessionId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The arguments must have been set through newInstance, or this throws. A bundle without
        // the sessionId key yields 0.
        sessionId = arguments!!.getLong(sessionIdKey)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_session_tools, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.scanAttendeeCode)
            .setOnClickListener { UriLauncher.launch(makeScanGbUrl(), requireContext()) }

        requireView().findViewById<LinearLayout>(R.id.viewAttendanceRecord)
            .setOnClickListener { UriLauncher.launch(makeAttendanceRecordGbUrl(), requireContext()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun makeAttendanceRecordGbUrl(): String {
        return "gb://guide/${guide.guideId}/attendance-record/?sessionId=$sessionId"
    }

    private fun makeScanGbUrl(): String {
        return "gb://guide/${guide.guideId}/attendance-verification/?sessionId=$sessionId"
    }
}
