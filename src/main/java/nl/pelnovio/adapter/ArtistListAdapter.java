/*
 * Cursor-backed adapter for artist rows in a list with sticky section headers. Each row view
 * stores an ArtistViewHolder as its tag, and bindView hands the current cursor row to that holder.
 * The holder shows name, time and place, works out from start and end epochs whether the act is
 * live, and forwards row clicks and favorite toggles to OnItemClickListener. getHeaderView and
 * getHeaderId group rows by the column set through setHeaderField. That column can be read as
 * text, a first character, or a day index.
 */
package nl.pelnovio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.Comparator;

import nl.pelnovio.C;
import nl.pelnovio.R;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.CustomActCursor;
import nl.pelnovio.model.ArtistListType;
import nl.pelnovio.utils.Utils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ArtistListAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    /**
     * Optional. Each click handler checks for null when the click happens, so clicks before
     * setClickListener are ignored.
     */
    private OnItemClickListener mListener;
    /**
     * Decides the info text and whether the favorite box shows. It can be null, which matches no
     * ArtistListType branch.
     */
    private ArtistListType mType;
    private SparseIntArray headerPositions = new SparseIntArray();
    private Comparator<String> headerCompare;
    /**
     * Cursor column read for headers. getHeaderId reads it without a null check, so it has to be
     * set before headers are requested.
     */
    private String headerField;
    /**
     * A String.format pattern that gets the header value as its single argument.
     */
    private String headerFormat;
    /**
     * When true, the header column holds an integer index into C.Const.DAYS instead of display
     * text.
     */
    private boolean treatHeaderFieldAsDate = false;
    private boolean headersEnabled = true;

    public ArtistListAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    public void setHeaderField(String headerField, String headerFormat, Comparator<String> headerCompare) {
        this.headerField = headerField;
        this.headerFormat = headerFormat;
        this.headerCompare = headerCompare;
        generateHeaders();
    }

    public void setClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setType(ArtistListType type) { mType = type; }

    /**
     * Sets the date flag before delegating, so it is in place when the shared setter runs.
     */
    public void setHeaderField(String headerField, String headerFormat, Comparator<String> headerCompare, boolean headerIsDate) {
        treatHeaderFieldAsDate = headerIsDate;
        setHeaderField(headerField, headerFormat, headerCompare);
    }

    private void generateHeaders() {
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ArtistViewHolder vh = (ArtistViewHolder) view.getTag();
        vh.bind(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.holder_artist_2line, parent, false);
        // The holder is made once per inflated view and kept as its tag. bindView casts the tag
        // back, so every row view must come from here.
        v.setTag(new ArtistViewHolder(v));
        return v;
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        // With headers off, an empty View stands in, so no header text appears.
        if (!headersEnabled) return new View(mContext);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.artist_list_item_seperator, viewGroup, false);
        }

        // CursorAdapter.getItem moves the cursor to row i and returns it, so the reads below see
        // that row.
        Cursor c = (Cursor)getItem(i);
        if (headerField != null) {
            String header = c.getString(c.getColumnIndex(headerField));
            if (header != null) {
                if (!treatHeaderFieldAsDate) {
                    // For the "label" field, the text is cut from the index returned by
                    // Utils.getFirstLetterOrNumber before it is formatted.
                    if ("label".equals(headerField)) header = header.substring(Utils.getFirstLetterOrNumber(header));
                    String headertext = String.format(headerFormat, header);
                    ((TextView) convertView.findViewById(R.id.header_text)).setText(headertext);
                } else {
                    ((TextView)convertView.findViewById(R.id.header_text)).setText(C.Const.DAYS[Integer.parseInt(header)]);
                }
            } else
                ((TextView)convertView.findViewById(R.id.header_text)).setText("overig");

        }
        return convertView;
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 instead of reading a missing or closed cursor.
        if (getCursor() == null || getCursor().isClosed()) return 0;
        return super.getItemId(i);
    }

    @Override
    public long getHeaderId(int i) {
        // Reads mCursor directly and moves it to row i.
        Cursor cursor = mCursor;
        long headerId;
        cursor.moveToPosition(i);
        String headerString = cursor.getString(cursor.getColumnIndex(headerField));
        if (headerString != null && headerString.length() != 0) {
            // For "label", rows share a header when their first letter or number is the same
            // character; for example, "Abba" and "Air" both give 65 ('A'). Other fields use the
            // string's hashCode, so only equal values share a section. Null or empty values all
            // get -1.
            headerId = "label".equals(headerField) ? (long)headerString.charAt(Utils.getFirstLetterOrNumber(headerString)) : headerString.hashCode();
        } else {
            headerId = -1L;
        }
        return headerId;
    }

    public void setHeadersEnabled(boolean headersEnabled) {
        this.headersEnabled = headersEnabled;
    }

    /**
     * Keeps a row's views and binds one cursor row to them, including the click and favorite
     * listeners.
     */
    class ArtistViewHolder  {

        @InjectView(R.id.name)
        TextView tvName;

        @InjectView(R.id.info)
        TextView tvInfo;

        @InjectView(R.id.alert)
        CheckBox ivFavorite;

        @InjectView(R.id.live)
        TextView tvLive;

        /**
         * The row's root view. It carries the live background and the row click listener.
         */
        View container;

        public ArtistViewHolder(View v) {
            ButterKnife.inject(this, v);
            container = v;
        }

        /**
         * A live row gets the live background, a white name and the live favorite drawable. Any
         * other row gets the normal background and a black name.
         */
        private void setLiveBackground(boolean isLive) {
            if (isLive)
                container.setBackgroundResource(R.drawable.bg_holder_act_live_selector);
            else
                container.setBackgroundResource(R.drawable.bg_holder_act_selector);

            // Colors are ARGB ints, opaque white and opaque black.
            tvName.setTextColor(isLive ? 0xFFFFFFFF : 0xFF000000);
            ivFavorite.setButtonDrawable(isLive ? R.drawable.ic_fav_live_selector : R.drawable.ic_fav_selector);
        }

        public void bind(final Cursor c) {
            // toUpperCase() without arguments uses the default locale.
            tvName.setText(c.getString(c.getColumnIndex("label")).toUpperCase());
            // A row without location_label gets no live state and no info text; see the else
            // branch.
            if  (c.getString(c.getColumnIndex("location_label")) != null) {
                // The epoch columns are multiplied by 1000 to compare in milliseconds with
                // C.currentTimeMillis(), and both ends count as live. For example, a start_epoch
                // of 1000 becomes 1,000,000.
                boolean isLive = (c.getLong(c.getColumnIndex("start_epoch")) * 1000 <= C.currentTimeMillis() &&
                        c.getLong(c.getColumnIndex("end_epoch")) * 1000 >= C.currentTimeMillis());
                setLiveBackground(isLive);
                tvLive.setVisibility(isLive ? View.VISIBLE : View.GONE);

                if (isLive) {
                    // While live, every type except stages shows the location, and stages shows
                    // nothing.
                    if (mType != ArtistListType.stages) {
                        tvInfo.setText(c.getString(c.getColumnIndex("location_label")));
                    } else {
                        tvInfo.setText("");
                    }
                } else if (mType == ArtistListType.stages) {
                    // %tR formats a long of milliseconds as 24-hour HH:MM, which gives text such
                    // as "20:30-21:30".
                    tvInfo.setText(String.format("%tR-%tR",
                        c.getLong(c.getColumnIndex("start_epoch")) * 1000,
                        c.getLong(c.getColumnIndex("end_epoch")) * 1000));
                } else {
                    // Builds a two-letter lowercase day prefix from DAYS[day_index], followed by
                    // the time range and the location. For example, a day name "Friday" gives "fr
                    // 20:30-21:30 " followed by the location.
                    tvInfo.setText(String.format("%s %tR-%tR %s",
                        C.Const.DAYS[c.getInt(c.getColumnIndex("day_index"))].substring(0, 2).toLowerCase(),
                        c.getLong(c.getColumnIndex("start_epoch")) * 1000,
                        c.getLong(c.getColumnIndex("end_epoch")) * 1000,
                        c.getString(c.getColumnIndex("location_label"))));
                }
            } else {
                setLiveBackground(false);
                tvInfo.setText("");
                tvLive.setVisibility(View.GONE);
            }

            // Captured as final for the listeners, because the cursor moves on to other rows after
            // binding.
            final int position = c.getPosition();
            // Is -1 when the cursor has no plan_count column, so only the type checks can show the
            // box.
            int colFavCount = c.getColumnIndex("plan_count");
            // The box shows on the mine and stages lists, and on any list where plan_count is
            // above 0.
            if (mType == ArtistListType.mine || mType == ArtistListType.stages || (colFavCount != -1 && c.getInt(colFavCount) > 0)) {
                final boolean isFavorite = (c.getInt(c.getColumnIndex("favorite")) == 1);
                ivFavorite.setVisibility(View.VISIBLE);
                // The old listener is detached before setChecked, so restoring state on a recycled
                // row does not report a toggle for the previous row.
                ivFavorite.setOnCheckedChangeListener(null);
                ivFavorite.setChecked(isFavorite);
                ivFavorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (mListener != null) {
                            // Reads the Act at the captured position through CustomActCursor when
                            // the box is toggled. If that gives null, nothing is reported.
                            Act act = new CustomActCursor(c).get(mContext.getContentResolver(), position);
                            if (act != null)
                                mListener.onFavoriteClicked(act, isChecked ? 1 : 0);
                        }
                    }
                });
            } else {
                ivFavorite.setVisibility(View.GONE);
            }

            // A row click reports the position captured when the row was bound.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onRowClick(v, position);
                }
            });
        }
    }

    /**
     * Row clicks pass the view and its position. Favorite toggles pass the Act and the new state,
     * 1 for checked and 0 for unchecked.
     */
    public interface OnItemClickListener {
        void onRowClick(View v, int position);
        void onFavoriteClicked(Act act, int newState);
    }

}
