/*
 * Shows a details screen inside another activity. newInstance stores the type, guide id and item
 * id as arguments. onCreateView turns them into a DetailsContext and inflates the details layout
 * with it. onViewCreated then adds the session tools, which need the context from the previous
 * step.
 */
package com.sydato.android.app.activity.guide.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;

/** A session's (type 1) or a POI's (type 2) details in a guide's container, as its details screen shows them. */
public class DetailsFragment extends Fragment {

    private static final String TYPE = "type";

    public static DetailsFragment newInstance(int type, int guideId, long id) {
        Bundle arguments = new Bundle();
        arguments.putInt(TYPE, type);
        arguments.putInt(GuideParams.GUIDE_ID, guideId);
        // The item id is stored as a long under ModuleActivity.ID, while the guide id is stored as
        // an int.
        arguments.putLong(ModuleActivity.ID, id);
        DetailsFragment fragment = new DetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Set in onCreateView and read in onViewCreated; a fresh context is made each time the view is
     * recreated.
     */
    private DetailsContext context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        // The type picks the context as DetailsLayout.getContext does; the host activity's intent
        // decides whether a session is a meeting.
        context = DetailsLayout.getContext(requireActivity(), arguments.getInt(TYPE),
                arguments.getInt(GuideParams.GUIDE_ID), arguments.getLong(ModuleActivity.ID));
        return DetailsLayout.inflate(context, inflater, container, R.layout.activity_details);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Tied to the view's lifecycle, so the permission listening stops when the view is
        // destroyed rather than the fragment.
        DetailsLayout.addSessionTools(context, getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
    }
}
