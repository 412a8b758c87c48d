/*
 * Shows every performance (plan) of one act, each with a favourite checkbox. ArtistListFragment
 * opens it when an act has more than one plan. The act reference comes from the arguments in
 * onCreate. onViewCreated queries the program provider once and builds one row per plan, and each
 * checkbox change writes that plan's favourite through FavoritesHelper at once. Tapping the
 * background dismisses the dialog, and an optional dismiss listener is told afterwards.
 */
package nl.pelnovio.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

import nl.pelnovio.C;
import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.data.db.CustomLowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.utils.FavoritesHelper;
import nl.pelnovio.utils.Utils;

public class ChooseFavoritePlanDialogFragment extends DialogFragment {

    @InjectView(R.id.background)
    View vBackground;
    @InjectView(R.id.performances)
    LinearLayout llPerformances;

    private String mReference;

    private LowlandsApp app;

    /**
     * Optional; onDismiss calls it after the framework's own handling.
     */
    private DialogInterface.OnDismissListener mListener;

    public static ChooseFavoritePlanDialogFragment getInstance(String reference) {
        ChooseFavoritePlanDialogFragment d = new ChooseFavoritePlanDialogFragment();
        Bundle args = new Bundle();
        args.putString("reference", reference);
        d.setArguments(args);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
        // Assumes arguments exist, so instances must come from getInstance.
        mReference = getArguments().getString("reference");
        app = (LowlandsApp) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_act, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets content. onCreateDialog runs before the
        // view is attached, so this call is in time.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window draws nothing itself, so only the layout's own background view is visible.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fades the background from transparent to opaque over 600 ms.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(600);
        if (vBackground != null) {
            vBackground.startAnimation(fadeIn);
        }
        PlanSelection sel = PlanSelection.acquire()
                .actReference(mReference);
        // Rows for this act's reference arrive ordered by start_epoch. The cursor is closed right
        // after Act.fromCursor, so that call must read everything it needs.
        Cursor c = getContext().getContentResolver().query(CustomLowlandsDbProvider.URI_PROGRAM_ITEM, null, sel.sel(), sel.args(), "start_epoch ASC");
        final Act act = Act.fromCursor(c);
        c.close();
        List<Plan> plans = act.plans;
        if (plans != null) {
            for (final Plan plan : plans) {
                // Inflated against llPerformances for its layout params, but not attached until
                // the addView below. A null plan still adds an empty row.
                View planView = LayoutInflater.from(getActivity()).inflate(R.layout.holder_performance, llPerformances, false);
                if (plan != null) {
                    ArtistDetailFragment.PlanViewHolder holder = new ArtistDetailFragment.PlanViewHolder(planView);
                    // The line has the first two letters of the day name in lower case, the start
                    // and end times, then the location with its first character capitalised.
                    // dayIndex must be a valid index into DAYS.
                    String info = C.Const.DAYS[plan.dayIndex].substring(0, 2).toLowerCase() + " " + plan.timestamp + " - " + plan.end_timestamp + " | " + Utils.capitalizeFirstChar(plan.location);
                    holder.tvInfo.setText(info);

                    // The initial state is set before the listener is attached, so showing the
                    // dialog writes nothing.
                    holder.favoriteCb.setChecked(plan.favorite);
                    holder.favoriteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            FavoritesHelper.setFavorite(getActivity(), getActivity().getContentResolver(), act,
                                    plan, isChecked, null);
                        }
                    });
                }
                llPerformances.addView(planView);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mListener = listener;
    }

    @OnClick(R.id.background)
    public void onBackgroundClicked() {
        dismiss();
    }
}
