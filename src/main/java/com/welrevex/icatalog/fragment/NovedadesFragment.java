/*
 * Lists news items (Novedad) read from the local database, filtered by a list of category ids, and
 * refreshes them with GetNovedadesService. onCreateView builds the category selection from
 * preferences and loads the list, then swaps in a slide-in animated adapter after a 500 ms timer;
 * when online and the preference allows it, a sync starts at once. A swipe from the bottom raises
 * a page counter kept in preferences and a swipe from the top resets it, and both run the same
 * service, whose callback serviceResponse reloads the list and keeps the scroll position. onClick
 * handles the floating action button id by opening a checklist dialog that replaces the selection,
 * saves it and reloads the list.
 */
package com.welrevex.icatalog.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.adapter.NovedadesAdapter;
import com.welrevex.icatalog.database.dao.CategoriaNovedadDAO;
import com.welrevex.icatalog.database.dao.NovedadDAO;
import com.welrevex.icatalog.database.model.CategoriaNovedad;
import com.welrevex.icatalog.database.model.Novedad;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.service.GetNovedadesService;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.NetworkConnectionChecker;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import android.support.v7.widget.DividerItemDecoration;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.SlideInRightAnimationAdapter;

/**
 * Clase que muestra la sección de Novedades
 * @see BaseFragment
 */
public class NovedadesFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener,
        View.OnClickListener, DialogInterface.OnCancelListener {

    //ATRIBUTOS Y VARIABLES
    private MainActivity activity;
    /**
     * Replaced with a new adapter on each reload (creation, service response, filter dialog); the
     * delayed timer wraps whatever this holds when it fires.
     */
    private NovedadesAdapter novedadesAdapter;

    private SwipyRefreshLayout swipeList;
    /**
     * Despite the name this is a RecyclerView; its LinearLayoutManager is read back in
     * serviceResponse to save and restore the scroll position.
     */
    private RecyclerView listView;

    /**
     * Category ids passed to NovedadDAO as the filter. Each rebuild puts 0 first, followed by the
     * chosen or stored category ids.
     */
    private List<Integer> categoriasSeleccionadas = new ArrayList<>();

    //METODOS
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Used as the view for the whole fragment.
        View view = inflater.inflate(R.layout.fragment_novedades, container, false);

        this.activity = (MainActivity) getActivity();

        // Both swipe directions are enabled so onRefresh can tell paging (bottom) from a reload
        // (top).
        swipeList = (SwipyRefreshLayout) view.findViewById(R.id.list_swipy);
        swipeList.setDirection(SwipyRefreshLayoutDirection.BOTH);
        swipeList.setOnRefreshListener(this);

        //Obtiene el listview
        listView = (RecyclerView) view.findViewById(R.id.novedades_listView);

        //display el filtro
        displayButtonFilter(true);

        //Setea las novedades nuevas
        activity.setNumNotificaciones(SharedPreferencesManager.getPushPendientes(activity));

        //Obtiene las novedades de la base de datos
        List<Novedad> list = NovedadDAO.getAllOrderByFechaDesc(activity.getHelper(), categoriasSeleccionadas);

        // An empty adapter is attached first so the RecyclerView has an adapter before the
        // animated one arrives from the timer.
        novedadesAdapter = new NovedadesAdapter(activity, new ArrayList<Novedad>());
        listView.setAdapter(novedadesAdapter);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        listView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        //Adaptador para animar el listview
        novedadesAdapter = new NovedadesAdapter(activity, list);

        // One-shot 500 ms timer: only onFinish does work, replacing the plain adapter with an
        // animated wrapper and sliding the whole list down over 1000 ms.
        new CountDownTimer(500, 500){
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // The list as it is now: a service may have refreshed it during the wait.
                listView.setAdapter(new SlideInRightAnimationAdapter(novedadesAdapter));
                YoYo.with(Techniques.SlideInDown).duration(1000).playOn(listView);
            }
        }.start();

        //Comprueba si hay conexion a Internet y sincroniza las novedades
        if (NetworkConnectionChecker.hasInternetConnection(activity)
                && SharedPreferencesManager.isActualizarNovedades(activity)) {
            // Posted to the view's message queue, so the spinner is shown and the service started
            // after onCreateView has returned, on the UI thread.
            swipeList.post(new Runnable() {
                @Override
                public void run() {
                    swipeList.setRefreshing(true);
                    // The service is run on the thread pool executor, so it does not wait behind
                    // other AsyncTasks on the default serial executor.
                    new GetNovedadesService(activity, NovedadesFragment.this, false, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
        }
        return view;
    }

    /**
     * Método que se ejecuta cuando se toca y se alza el dedo en la pantalla.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Without a connection the spinner that the swipe started is stopped here, because no
        // service will run to stop it.
        if (NetworkConnectionChecker.hasInternetConnection(activity)) {
            if (SwipyRefreshLayoutDirection.BOTTOM == direction) {//Llama al servicio que sincroniza las novedades
                // The page number lives in preferences, not in this fragment, so
                // GetNovedadesService can read it; a bottom swipe asks for the next page.
                SharedPreferencesManager.incNovedadesNumPag(activity);
                new GetNovedadesService(activity, this, false, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (SwipyRefreshLayoutDirection.TOP == direction) {
                // A top swipe starts again from the first page.
                SharedPreferencesManager.resetNovedadesNumPag(activity);
                new GetNovedadesService(activity, this, false, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {//Muestra un Toast indicando que no hay conexion a Internet
            swipeList.setRefreshing(false);
            DialogManager.showToastLong(swipeList, activity.getResources().getString(R.string.sin_conexion));
        }
    }

    /**
     * Método que muestra el boton de filtro
     * @param firstTime Determina si es la primera vez que se esta mostrando el fragment
     */
    private void displayButtonFilter(boolean firstTime) {
        //Obtiene las categorias de novedades
        List<CategoriaNovedad> categorias = CategoriaNovedadDAO.getAll(activity.getHelper());

        //Verifica categorias filtrar
        String stringCategoria = SharedPreferencesManager.getCategoriaNovedadesFiltrar(activity);
        // 0 always comes first. With a stored string such as "03;05;0", splitting on ';' gives 3,
        // 5 and 0. Parts that fail to parse are logged and skipped. With no stored string, every
        // category id from the database is added.
        categoriasSeleccionadas.add(0);
        if (stringCategoria != null && stringCategoria.trim().length() != 0) {
            String[] arrayCategoria = stringCategoria.split(";");
            for (int i = 0; i < arrayCategoria.length; i++) {
                try {
                    categoriasSeleccionadas.add(Integer.parseInt(arrayCategoria[i].trim()));
                } catch (Exception e) {
                    Log.e("CATEGORIA-NOVEDADES", e.toString());
                }
            }
        } else {
            for (CategoriaNovedad item : categorias) {
                categoriasSeleccionadas.add(item.getId());
            }
        }

        //Obtiene el boton
        FloatingActionButton buttonFiltrar = (FloatingActionButton) activity.findViewById(R.id.main_button_action);
        //si no hay categorias no muestra el boton filtrar
        if(categorias.size() == 0){
            // With no categories there is nothing to filter, so the button is hidden.
            buttonFiltrar.setVisibility(View.GONE);
        }else{
            // The bounce animation plays only when the button was hidden and this is a later call
            // from serviceResponse. In any other case the button is simply made visible.
            if(buttonFiltrar.getVisibility() == View.GONE && !firstTime){
                buttonFiltrar.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceInUp).duration(MainActivity.TIME_ANIMATION_ACTION_START).playOn(buttonFiltrar);
            }else{
                buttonFiltrar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Al obtener la respuesta del servicio que descargó las novedades.
     */
    @SuppressLint("NewApi")
    @Override
    public void serviceResponse(Object object) {

        //display el boton de filtro
        displayButtonFilter(false);

        //Obtiene el indice y margen top del primer item visible
        int index = ((LinearLayoutManager)listView.getLayoutManager()).findFirstVisibleItemPosition();
        // The offset comes from the first attached child. With no child, as when the list is
        // empty, it defaults to 0.
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();


        //Obtiene las novedades de la base de datos
        List<Novedad> list = NovedadDAO.getAllOrderByFechaDesc(activity.getHelper(), categoriasSeleccionadas);

        // Setting a new adapter resets the scroll, so the index and offset captured above are
        // applied again right after.
        novedadesAdapter = new NovedadesAdapter(activity, list);
        listView.setAdapter(novedadesAdapter);
        ((LinearLayoutManager)listView.getLayoutManager()).scrollToPositionWithOffset(index,top);

        // The spinner is stopped only when the service passes a non-null result; with null it
        // stays as it is.
        if (object != null) {
            swipeList.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the shared floating action button id is handled; other clicks are ignored.
        if (v.getId() == R.id.main_button_action) {

            //Obtiene la lista de categorias
            final ListView listViewCategorias = new ListView(activity);
            List<CategoriaNovedad> listCategorias = CategoriaNovedadDAO.getAll(activity.getHelper());

            listViewCategorias.setAdapter(
                    new ArrayAdapter<>(activity, R.layout.item_check, listCategorias));

            // Multiple choice lets the ListView track checked positions itself; the dialog's
            // Accept handler reads them back.
            listViewCategorias.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listViewCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            //Muestra como seleccionadas las que se seleccionaron anteriormente
            int i = 0;
            // i is the adapter position of item, because the adapter was built from this same
            // listCategorias in the same order.
            for (CategoriaNovedad item : listCategorias) {
                if (categoriasSeleccionadas.contains(item.getId())) {
                    listViewCategorias.setItemChecked(i, true);
                } else {
                    listViewCategorias.setItemChecked(i, false);
                }
                i++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(listViewCategorias);
            builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Positions never checked read as false from the SparseBooleanArray.
                    SparseBooleanArray checked = listViewCategorias.getCheckedItemPositions();
                    // A new list replaces the old selection, so only 0 and the categories checked
                    // in the dialog remain.
                    categoriasSeleccionadas = new ArrayList<>();
                    categoriasSeleccionadas.add(0);
                    String categoriasIdStr = "0";
                    for (int i = 0; i < listViewCategorias.getCount(); i++) {
                        if (checked.get(i)) {
                            CategoriaNovedad object = (CategoriaNovedad) listViewCategorias.getItemAtPosition(i);
                            categoriasSeleccionadas.add(object.getId());
                            // The saved string starts with "0", and each checked id adds id +
                            // ";0". Checking ids 3 and 5 gives "0" → "03;0" → "03;05;0", which
                            // displayButtonFilter parses back as 3, 5 and 0.
                            categoriasIdStr += String.valueOf(object.getId()) + ";0";
                        }
                    }

                    //Setea las categorias a filtrar
                    SharedPreferencesManager.setCategoriaNovedadesFiltrar(activity, categoriasIdStr);

                    //Actualiza la lista
                    novedadesAdapter = new NovedadesAdapter(activity,
                            NovedadDAO.getAllOrderByFechaDesc(activity.getHelper(), categoriasSeleccionadas));
                    // The reloaded list is shown with the slide-in animation, like the first load.
                    SlideInRightAnimationAdapter adapter = new SlideInRightAnimationAdapter(novedadesAdapter);
                    listView.setAdapter(adapter);

                }
            });
            // No negative button is set, so leaving the dialog any other way keeps the old
            // selection and stored filter.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
