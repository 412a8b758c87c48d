/*
 * Base holder for all timeline rows. The constructor injects the optional time, title and duiding
 * views with Butter Knife, and bind(String) sets only the title, doing nothing for layouts that
 * have none.
 */
package nl.pelnovio.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import nl.pelnovio.R;

public class TimelineItemBaseViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.time) @Optional public TextView tvTime;
    @InjectView(R.id.title) @Optional public TextView tvTitle;
    @InjectView(R.id.duiding) @Optional public TextView tvDuiding;

    public TimelineItemBaseViewHolder(View itemView) {
        super(itemView);
        // Until this call the fields are null; subclass fields are bound in the same call.
        ButterKnife.inject(this, itemView);
    }

    public void bind(String title) {
        if(tvTitle != null) tvTitle.setText(title);
    }
}
