/*
 * Shows, as a dialog, the acts still to come at one location. getInstance stores the location
 * reference in the arguments, onCreate reads it back, and onViewCreated looks up the location to
 * set the title and starts loader 0. The loader queries that location's plans that have not ended,
 * ordered by start, and onLoadFinished adds one row per act to llActs or sets an empty message.
 * The location name kept in onViewCreated names the tracked page in onResume, and a background tap
 * dismisses the dialog.
 */
package nl.pelnovio.fragment;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Date;

import nl.pelnovio.C;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.data.db.CustomLowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.ActColumns;
import nl.pelnovio.data.model.CustomActCursor;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.utils.TrackingManager;
import nl.fenralix.util.BaseUtils;

public class MapDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.acts)
    LinearLayout llActs;

    @InjectView(R.id.empty)
    TextView tvEmpty;

    @InjectView(R.id.background)
    View vBackground;

    private LowlandsApp app;

    private String actRef;
    private String actLabel;
    private String locationReference;
    private String mLocationName;

    public MapDialogFragment() {
    }

    /**
     * The reference goes through the arguments Bundle under "location", so it is still there when
     * the fragment is recreated; onCreate reads it under the same key.
     */
    public static MapDialogFragment getInstance(String locRef) {
        MapDialogFragment d = new MapDialogFragment();
        Bundle args = new Bundle();
        args.putString("location", locRef);
        d.setArguments(args);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            locationReference = args.getString("location");
        }

        app = (LowlandsApp) getActivity().getApplication();

        // setStyle has to run before the dialog is built in onCreateDialog, which happens after
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_map, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(600);

        if (vBackground != null) {
            vBackground.startAnimation(fadeIn);
        }

        // The label is also stored in mLocationName because onResume builds the tracked page name
        // from it.
        final Location location = Location.getByReference(getContext().getContentResolver(), locationReference);
        title.setText(mLocationName = location.label);

        getLoaderManager().initLoader(0, null, this);

        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingManager.sendView(getActivity(), String.format(TrackingManager.Page.MAP_STAGE, TrackingManager.convertToTag(mLocationName)));
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With no title and a transparent window background, only the inflated layout is drawn.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @OnClick(R.id.background)
    public void onBackgroundClicked() {
        dismiss();
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor c) {
        ArrayList<Act> acts = new CustomActCursor(c).getAll();

        // Old rows are cleared first, so a reload neither duplicates them nor leaves them beside
        // the empty text.
        llActs.removeAllViews();
        if (!BaseUtils.isEmptyList(acts)) {
            for (Act act : acts) {
                bindPlanView(act);
            }
        } else {
            // The message depends on C.currentTimeMillis(): once it is past the end timestamp of
            // the last entry in C.Const.Days the finished text is used, otherwise the empty text.
            tvEmpty.setText((C.currentTimeMillis() > C.Const.Days[C.Const.Days.length - 1].getEndTimstamp())
                    ? R.string.map_lowlands_finished
                    : R.string.map_lowlands_empty);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Keeps plans at this location whose end_epoch in seconds is at least now, so ended plans
        // drop out; dividing by 1000 converts milliseconds, e.g. 5,000,123 ms gives 5,000.
        final PlanSelection sel = PlanSelection.acquire();
        sel.locationReference(locationReference);
        sel.and().addGreaterThanOrEquals("end_epoch", System.currentTimeMillis() / 1000);
        return new CursorLoader(getContext(),
                CustomLowlandsDbProvider.URI_PROGRAM_ITEM,
                ActColumns.FULL_PROJECTION,
                sel.sel(),
                sel.args(),
                "plan.start_epoch ASC");
    }

    private void bindPlanView(Act act) {
        // The row is inflated against llActs for its layout params but attached only at the end,
        // and only when the first plan is non-null.
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.holder_map_act, llActs, false);
        ((TextView) v.findViewById(R.id.name)).setText(act.label);

        Plan plan = act.plans.get(0);
        if (plan != null) {

            // Epochs are in seconds; the l suffix makes the product a long, e.g. 5,000 s becomes
            // 5,000,000 ms.
            Date startDate = new Date(plan.startEpoch * 1000l);
            Date endDate = new Date(plan.endEpoch * 1000l);

            // Both comparisons are strict. A plan running now gets a red row, white "NU", a black
            // name and "tot" with its end time as HH:MM via %tR. Any other plan shows only its
            // start time as HH:MM.
            if (startDate.before(new Date(C.currentTimeMillis())) && endDate.after(new Date(C.currentTimeMillis()))) {
                v.setBackgroundColor(0xffff0000);
                ((TextView) v.findViewById(R.id.time)).setText("NU");
                ((TextView) v.findViewById(R.id.time)).setTextColor(0xffffffff);
                ((TextView) v.findViewById(R.id.name)).setTextColor(0xff000000);
                ((TextView) v.findViewById(R.id.time_indicator)).setText(String.format("tot %tR", endDate));
            } else {
                ((TextView) v.findViewById(R.id.time)).setText(String.format("%tR", startDate));
            }
            llActs.addView(v);
        }
    }

}
