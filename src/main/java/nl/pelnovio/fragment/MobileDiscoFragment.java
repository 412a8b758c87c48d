package nl.pelnovio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.pelnovio.R;

/**
 * The mobile-disco promotion: its timeline card with its title.
 */
public class MobileDiscoFragment extends BaseFragment {

    public MobileDiscoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateWithLayout(inflater, container, R.layout.fragment_mobiledisco);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.timeline_title_kpn_mobiledisco);
    }
}
