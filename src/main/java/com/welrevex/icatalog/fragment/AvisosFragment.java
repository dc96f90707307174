/*
 * Shows the notices stored in the local database as a vertical list and refreshes them from the
 * server through GetNotificacionesService. Pulling down resets the page counter kept in shared
 * preferences and pulling up advances it, and both start the same service on the thread pool. When
 * the service finishes it calls serviceResponse: null only stops the refresh spinner, while
 * anything else rebuilds the list from NotificacionDAO. Opening the screen also zeroes the pending
 * push count and the activity's notice counter.
 */
package com.welrevex.icatalog.fragment;

import android.os.AsyncTask;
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
import com.welrevex.icatalog.adapter.AvisosAdapter;
import com.welrevex.icatalog.database.dao.NotificacionDAO;
import com.welrevex.icatalog.database.model.Notificacion;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.service.GetNotificacionesService;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.NetworkConnectionChecker;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import android.support.v7.widget.DividerItemDecoration;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

public class AvisosFragment extends BaseFragment implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {

    private RecyclerView listView;
    private MainActivity activity;
    private TextView labelSinAvisos;
    private SwipyRefreshLayout swipeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_avisos, container, false);

        activity = (MainActivity)getActivity();
        TextView labelHeader = (TextView)view.findViewById(R.id.avisos_header);
        this.labelSinAvisos = (TextView)view.findViewById(R.id.avisos_sin_avisos);

        labelHeader.setTypeface(activity.getFontRegular());
        labelSinAvisos.setTypeface(activity.getFontRegular());

        //Configuracion de swipeList layout
        this.swipeList = (SwipyRefreshLayout) view.findViewById(R.id.list_swipy);
        // BOTH lets the top edge and the bottom edge each fire onRefresh, which tells them apart
        // by direction.
        this.swipeList.setDirection(SwipyRefreshLayoutDirection.BOTH);
        this.swipeList.setOnRefreshListener(this);

        //Listview
        listView = (RecyclerView) view.findViewById(R.id.avisos_listview);
        listView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        // true allows this first load to start a download when the database holds no notices.
        cargaListView(true);

        // Waits 500 ms, then slides the list in from the right over one second; onTick is empty
        // because only the finish matters.
        new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) { }
            public void onFinish() {
                YoYo.with(Techniques.SlideInRight).duration(1000).playOn(listView);
            }
        }.start();
        // Opening this screen clears the unread count both in preferences and in the activity.
        SharedPreferencesManager.setPushPendientes(activity, 0);
        activity.setNumNotificaciones(0);
        return view;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

        if (NetworkConnectionChecker.hasInternetConnection(this.activity)) {
            // A bottom pull advances the stored page number and a top pull resets it; the service
            // is started identically in both branches, so only that stored page differs between
            // the two requests.
            if (SwipyRefreshLayoutDirection.BOTTOM == direction) {
                SharedPreferencesManager.incAvisosNumPag(activity);
                new GetNotificacionesService(this.activity, this, false, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (SwipyRefreshLayoutDirection.TOP == direction) {
                SharedPreferencesManager.resetAvisosNumPag(activity);
                new GetNotificacionesService(this.activity, this, false, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            // Without a connection, the spinner started by the pull is stopped at once and a long
            // toast explains why.
            this.swipeList.setRefreshing(false);
            DialogManager.showToastLong(this.swipeList, this.activity.getResources().getString(R.string.sin_conexion));
        }
    }

    @Override
    public void serviceResponse(Object object) {

        // The returned object itself is never read; any non-null value only triggers a reload from
        // the database.
        if (object == null) {
            this.swipeList.setRefreshing(false);
        } else {
            cargaListView(false);
        }
    }

    /**
     * Reads all notices, switches between the empty label and the list, installs a fresh
     * AvisosAdapter and stops the spinner.
     */
    private void cargaListView(boolean esPrimeraVez) {

        List<Notificacion> notificaciones = NotificacionDAO.getList(activity.getHelper());
        if (notificaciones.size() == 0) {
            labelSinAvisos.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // A download starts only on the first load, with an empty database and a connection.
            // It is posted to the refresh layout, so it runs after this method returns: the
            // setRefreshing(false) at the end runs first, then the posted true shows the spinner
            // until serviceResponse.
            if (esPrimeraVez && NetworkConnectionChecker.hasInternetConnection(this.activity)) {
                this.swipeList.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeList.setRefreshing(true);
                        new GetNotificacionesService(activity, AvisosFragment.this, false, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
            }
        } else {
            labelSinAvisos.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // A new adapter is set even for an empty result, so a list shown earlier is replaced by an
        // empty one.
        AvisosAdapter listaAdapter = new AvisosAdapter(activity, notificaciones);
        listView.setAdapter(listaAdapter);
        this.swipeList.setRefreshing(false);
    }
}
