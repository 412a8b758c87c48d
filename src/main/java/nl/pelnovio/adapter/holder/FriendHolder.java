/*
 * Shows one friend in a list: the name, and a profile picture that Picasso loads from
 * C.Url.GRAPH_URL plus the friend's id, asking for a width and height of 90.
 */
package nl.pelnovio.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nl.pelnovio.C;
import nl.pelnovio.R;
import nl.pelnovio.model.FacebookFriend;

public class FriendHolder extends RecyclerView.ViewHolder {

    TextView name;
    ImageView image;

    public FriendHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        image = (ImageView) itemView.findViewById(R.id.profile);
    }

    /**
     * Both views are set on every bind, so a reused row shows only the current friend.
     */
    public void bind(FacebookFriend friend) {
        name.setText(friend.getName());
        Picasso.with(null)
                .load(C.Url.GRAPH_URL + friend.getId() + "/picture?width=90&height=90")
                .into(image);
    }
}
