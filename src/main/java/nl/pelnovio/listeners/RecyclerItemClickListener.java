/*
 * Callback for a tapped list row, passing its view, its position and the bound model.
 */
package nl.pelnovio.listeners;

import android.view.View;

public interface RecyclerItemClickListener<T> {
    void onItemClick(View view, int position, T viewModel);
}
