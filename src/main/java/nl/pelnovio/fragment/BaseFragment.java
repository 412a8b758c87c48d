package nl.pelnovio.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import nl.pelnovio.LowlandsApp;

/**
 * Base of the app's fragments. It inflates a layout and injects its views and keeps the
 * application in app. The injected views stay set after onDestroyView: the fragment manager
 * detaches the view only after that call, and listeners running on detach (e.g. an item animator
 * ending its animations) still use them.
 */
public class BaseFragment extends Fragment {

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected LowlandsApp app;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        app = (LowlandsApp) getActivity().getApplication();
    }

    /**
     * Inflates the layout without attaching it to the container, injects the views into this
     * fragment and returns the root.
     */
    protected View onCreateWithLayout(LayoutInflater inflater, ViewGroup container, int layout) {
        View v = inflater.inflate(layout, container, false);
        ButterKnife.inject(this, v);
        return v;
    }
}
