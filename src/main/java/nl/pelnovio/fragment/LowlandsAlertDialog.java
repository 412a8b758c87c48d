/*
 * A dialog that shows one title, in black on success and red otherwise, over a background that
 * fades in and dismisses on tap. When created with a detailType it also shows a button that
 * finishes the current activity and opens DetailActivity for that type. Arguments are read in
 * onCreate and applied in onViewCreated. setTitle can change the text later, and an optional
 * dismiss listener is told after each dismissal.
 */
package nl.pelnovio.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import nl.pelnovio.R;
import nl.pelnovio.activity.DetailActivity;

public class LowlandsAlertDialog extends DialogFragment {

    @InjectView(R.id.title)
    TextView tvTitle;
    @InjectView(R.id.background)
    View vBackground;
    @InjectView(R.id.btn)
    Button button;

    private String mTitle;
    private boolean mSuccess;

    private DialogInterface.OnDismissListener mListener;
    /**
     * -1 means no detail type was given, and then the button stays unused.
     */
    private int mDetailType;

    public static LowlandsAlertDialog getInstance(String title, boolean success) {
        LowlandsAlertDialog d = new LowlandsAlertDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("success", success);
        d.setArguments(args);
        return d;
    }

    public static LowlandsAlertDialog getInstance(String title, boolean success, int detailType) {
        LowlandsAlertDialog d = new LowlandsAlertDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("success", success);
        args.putInt("detailType", detailType);
        d.setArguments(args);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
        mTitle = getArguments().getString("title");
        mSuccess = getArguments().getBoolean("success");
        // The two-argument getInstance never writes "detailType", so the -1 default marks the case
        // without a button.
        mDetailType = getArguments().getInt("detailType", -1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lowlands_alert_dialog, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(mTitle, mSuccess);
        if (mDetailType != -1) {
            // The button is only made visible and labelled here, when a detail type exists.
            button.setVisibility(View.VISIBLE);
            button.setText("Naar instellingen");
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(600);
        if (vBackground != null) {
            vBackground.startAnimation(fadeIn);
        }
    }

    @OnClick(R.id.btn)
    public void onButtonClicked() {
        if (mDetailType != -1) {
            // finish() only schedules the end of the activity, so getActivity() still returns it
            // for the start call that follows.
            getActivity().finish();
            DetailActivity.start(getActivity(), mDetailType);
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

    /**
     * Also updates the stored title and flag. It uses the injected tvTitle, so it only works once
     * the view exists.
     */
    public void setTitle(String title, boolean success) {
        mTitle = title;
        mSuccess = success;

        tvTitle.setText(mTitle);
        tvTitle.setTextColor(getResources().getColor(mSuccess ? android.R.color.black : R.color.red));
    }

}
