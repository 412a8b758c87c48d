package nl.pelnovio.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.adapter.FriendsAdapter;

/**
 * The Facebook friends going to a performance, given by its social reference.
 */
public class FriendsFragment extends BaseFragment {

    public FriendsFragment() {
    }

    /**
     * The social reference is passed as text, as DetailActivity gets it.
     */
    public static FriendsFragment getInstance(String socialReference) {
        FriendsFragment f = new FriendsFragment();
        Bundle args = new Bundle();
        args.putString("reference", socialReference);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateWithLayout(inflater, container, R.layout.fragment_friends);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        FriendsAdapter adapter = new FriendsAdapter(getContext());
        recycler.setAdapter(adapter);

        int socialReference = Integer.parseInt(getArguments().getString("reference"));
        adapter.setItems(LowlandsApp.getFbDB().getFriendsList(socialReference));
    }
}
