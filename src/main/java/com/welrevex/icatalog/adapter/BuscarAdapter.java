/*
 * Backs a search list view and narrows it by product name. listOriginal keeps the full set given
 * to the constructor, and list is what getView shows; both start as the same list. ItemFilter
 * builds a new list of the items whose name contains the query, ignoring case. publishResults then
 * swaps that list in and redraws.
 */
package com.welrevex.icatalog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.model.CategoriaProductoBuscar;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.util.Tools;

import java.util.ArrayList;

public class BuscarAdapter extends BaseAdapter implements Filterable {
    private BaseActivity activity;
    private ItemFilter filter = new ItemFilter();
    private ArrayList<CategoriaProductoBuscar> list;
    private ArrayList<CategoriaProductoBuscar> listOriginal;

    public BuscarAdapter(BaseActivity activity,ArrayList<CategoriaProductoBuscar> list) {
        this.activity = activity;
        this.listOriginal = list;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }


    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled convertView is reused; only a null one is inflated.
        if(convertView == null){
            LayoutInflater inf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inf.inflate(R.layout.item_buscar,parent,false);
        }

        final CategoriaProductoBuscar item = list.get(pos);
        TextView edNombre = (TextView) v.findViewById(R.id.item_buscar_nombre);
        TextView edCategoria = (TextView) v.findViewById(R.id.item_buscar_categoria);
        ProgressBar progress = (ProgressBar) v.findViewById(R.id.item_buscar_progress);
        ImageView imagen = (ImageView) v.findViewById(R.id.item_buscar_imagen);
        // Reset to the placeholder first so a recycled row doesn't show the previous item's image
        // while the new one loads.
        imagen.setImageResource(R.drawable.image_icon);

        edNombre.setText(item.getNombre());
        // Category "A" with subcategory "B" shows "A - B"; a null or blank subcategory shows just
        // "A".
        if(item.getSubCategoriaNombre() != null && item.getSubCategoriaNombre().trim().length() > 0){
            edCategoria.setText(item.getCategoriaNombre()+" - "+item.getSubCategoriaNombre());
        } else{
            edCategoria.setText(item.getCategoriaNombre());
        }

        // An archivoId of 0 skips loading and hides the spinner, leaving the placeholder set
        // above.
        if(item.getArchivoId() != 0) {
            progress.setVisibility(View.VISIBLE);
            Tools.loadImage(Constants.EMPRESA_ID, item.getArchivoId(), "PRODUCTO_", imagen, progress, activity);
        } else{
            progress.setVisibility(View.GONE);
        }


        return v;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Filter runs this on a worker thread. An empty query is contained in every name, so
            // it returns all of listOriginal as a new list.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final ArrayList<CategoriaProductoBuscar> nlist = new ArrayList<CategoriaProductoBuscar>();
            String filterableString;

            // Filtering always starts from listOriginal, so shortening the query widens the
            // results again.
            for (CategoriaProductoBuscar item : listOriginal) {

                filterableString = item.getNombre();
                // A null name counts as empty and so matches only the empty query.
                if(filterableString == null) filterableString = "";


                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(item);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. From here on, list is the filtered copy and no longer the
            // same object as listOriginal.
            list = (ArrayList<CategoriaProductoBuscar>) results.values;
            notifyDataSetChanged();
        }
    }
}
