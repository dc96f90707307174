/*
 * Hosts a two-page ViewPager, with novedades at index 0 and categorias at index 1. It drives the
 * activity's floating action button: the button's click listener and the section reported to the
 * activity follow the current page. The starting page and the button icon come from the section
 * saved in SharedPreferencesManager. When the device is online and no categoria-novedad rows are
 * stored yet, it starts a fetch, and serviceResponse passes the response on to the novedades page.
 */
package com.welrevex.icatalog.fragment;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.adapter.MainFragmentAdapter;
import com.welrevex.icatalog.database.dao.CategoriaNovedadDAO;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.service.GetCategoriaNovedadService;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.NetworkConnectionChecker;
import com.welrevex.icatalog.util.SharedPreferencesManager;

public class MainFragment extends BaseFragment {

    /**
     * novedadesFragment is a field rather than a local so that serviceResponse can reach it after
     * the fetch completes.
     */
    private MainActivity                activity;
    private ViewPager                   pager;
    private FloatingActionButton        buttonFiltrar;
    private NovedadesFragment           novedadesFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view       = inflater.inflate(R.layout.fragment_main, container, false);
        activity        = (MainActivity) this.getActivity();

        // The button belongs to the activity's layout, not to this fragment's view, so it is
        // looked up on the activity.
        buttonFiltrar   = (FloatingActionButton) activity.findViewById(R.id.main_button_action);
        assert buttonFiltrar != null;
        buttonFiltrar.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.titulo_background_color)));

        FragmentManager         fragmentManager = activity.getSupportFragmentManager();
        MainFragmentAdapter     fragmentAdapter = new MainFragmentAdapter(fragmentManager);

        // Añadimos al Adapter los fragments necesarios
        novedadesFragment = new NovedadesFragment();
        CategoriasFragment categoriasFragment = new CategoriasFragment();
        // The order of addFragment sets the page indexes that onPageSelected and the initial
        // selection rely on: 0 is novedades, 1 is categorias.
        fragmentAdapter.addFragment(novedadesFragment);
        fragmentAdapter.addFragment(categoriasFragment);

        pager = (ViewPager) view.findViewById(R.id.main_pager);
        pager.setAdapter(fragmentAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {

                // Looks the button up again if the reference is null, since the button lives in
                // the activity.
                if (buttonFiltrar == null) {
                    buttonFiltrar = (FloatingActionButton) activity.findViewById(R.id.main_button_action);
                }

                // 101: novedades, 102: categorias
                if (pos == 0) {
                    assert buttonFiltrar != null;
                    buttonFiltrar.setOnClickListener(novedadesFragment);
                    activity.MainFragmentSelect(Secciones.NOVEDADES);
                } else {
                    assert buttonFiltrar != null;
                    buttonFiltrar.setOnClickListener(categoriasFragment);
                    activity.MainFragmentSelect(Secciones.CATALOGO);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The button icon is chosen only here, from the saved section; page changes swap the click
        // listener and the reported section but not the image.
        if (SharedPreferencesManager.getMainFragment(activity)==Secciones.NOVEDADES) {
            pager.setCurrentItem(0);
            assert buttonFiltrar != null;
            buttonFiltrar.setOnClickListener(novedadesFragment);
            buttonFiltrar.setImageResource(R.drawable.icon_filter);
        } else {
            pager.setCurrentItem(1);
            assert buttonFiltrar != null;
            buttonFiltrar.setOnClickListener(categoriasFragment);
            buttonFiltrar.setImageResource(R.drawable.icon_search);
        }

        // The fetch starts only when online and the categoria-novedad table is empty, so once rows
        // are stored, later views do not fetch again.
        if (NetworkConnectionChecker.hasInternetConnection(activity)) {

            if (CategoriaNovedadDAO.hasElements(activity.getHelper())==false) {
                new GetCategoriaNovedadService(activity, this, false, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }

        return view;

    }

    @Override
    public void serviceResponse(Object object) {

        // Passes null, so the novedades page handles the update without the object this fragment
        // received.
        novedadesFragment.serviceResponse(null);

    }

    public ViewPager getPager() {
        return pager;
    }

    @Override
    public void onDetach() {

        // Any exception from the pager is logged and swallowed, so super.onDetach always runs.
        try {
            pager.destroyDrawingCache();
        } catch (Exception e) {
            Log.e("Deatach", e.toString());
        }

        super.onDetach();
    }
}
