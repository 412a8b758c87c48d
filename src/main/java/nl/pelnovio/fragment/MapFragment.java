/*
 * Shows the floor plan and opens a MapDialogFragment for a stage whose map area was tapped.
 * onTouch stores each touch position before the click fires, and gotTouchClicked tests that stored
 * point against each Stage's MapCoordinates.
 */
package nl.pelnovio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.InjectView;

import nl.pelnovio.R;
import nl.pelnovio.model.MapCoordinates;
import nl.pelnovio.model.Stage;
import nl.pelnovio.utils.Debug;
import nl.pelnovio.utils.TrackingManager;

public class MapFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {

    @InjectView(R.id.floorplan)
    ImageView ivFloorplan;

    private float x;
    private float y;
    private float scale;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pixels per dp, used by onTouch to convert touch positions.
        scale = getResources().getDisplayMetrics().density;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateWithLayout(inflater, container, R.layout.fragment_map);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivFloorplan.setImageResource(R.drawable.map2016);
        ivFloorplan.setOnClickListener(this);
        ivFloorplan.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingManager.sendView(getActivity(), TrackingManager.Page.MAP);
    }

    /**
     * Returning false leaves the event unconsumed, so the view still performs its click, and that
     * click reads the x and y stored here.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {

        // The position is converted to dp and doubled; e.g. at density 2.0 a touch at 300 px
        // becomes 150 dp and is stored as 300.
        x = (event.getX() / scale) * 2;
        y = (event.getY() / scale) * 2;

        return false;
    }

    @Override
    public void onClick(final View v) {
        gotTouchClicked();
    }

    private void gotTouchClicked() {

        Debug.print("Click @ " + x + ", " + y);

        // Stages with null coordinates are skipped; each stage whose coordinates contain the
        // integer point opens a dialog with its reference.
        for (Stage stage : Stage.values()) {
            MapCoordinates coordinates = stage.getMapCoordinates();
            if (coordinates != null) {
                if (coordinates.isSelected((int) x, (int) y)) {
                    MapDialogFragment.getInstance(stage.getReference()).show(getFragmentManager(), "dialog");
                }
            }
        }
    }
}
