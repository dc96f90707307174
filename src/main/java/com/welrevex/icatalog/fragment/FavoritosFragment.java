/*
 * Shows the favorites stored in the local database as a vertical list with dividers, with an
 * empty-state label when there are none. The list slides in from the right a short moment after
 * the view is created.
 */
package com.welrevex.icatalog.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.adapter.FavoritosAdapter;
import com.welrevex.icatalog.database.dao.FavoritoDAO;
import com.welrevex.icatalog.database.model.Favorito;
import android.support.v7.widget.DividerItemDecoration;

import java.util.List;

public class FavoritosFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view                   = inflater.inflate(R.layout.fragment_favoritos, container, false);
        final MainActivity activity = (MainActivity) this.getActivity();

        TextView            label1          = (TextView) view.findViewById(R.id.favoritos_header);
        TextView            sinFavoritos    = (TextView) view.findViewById(R.id.favoritos_sin_favoritos);
        RecyclerView        listView        = (RecyclerView) view.findViewById(R.id.favoritos_listview);

        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        label1.setTypeface(activity.getFontRegular());
        sinFavoritos.setTypeface(activity.getFontRegular());

        List<Favorito> favoritos = FavoritoDAO.getAll(activity.getHelper());

        // The adapter gets the list as the DAO returned it, even when it is null; the branches
        // below only toggle the empty-state label.
        final FavoritosAdapter favoritosAdapter = new FavoritosAdapter(activity, favoritos);
        listView.setAdapter(favoritosAdapter);

        // A null result and an empty list both show the "no favorites" label.
        if (favoritos == null) {
            sinFavoritos.setVisibility(View.VISIBLE);
        } else if (favoritos.size() == 0) {
            sinFavoritos.setVisibility(View.VISIBLE);
        } else {
            sinFavoritos.setVisibility(View.GONE);
        }

        // Both the total time and the tick interval are 500 ms, so this works as a single delayed
        // callback: after 500 ms it plays a 1000 ms slide-in on the list.
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                YoYo.with(Techniques.SlideInRight).duration(1000).playOn(listView);
            }
        }.start();

        return view;

    }

    @Override
    public void serviceResponse(Object object) {
    }

}
