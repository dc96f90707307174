/*
 * Builds the navigation drawer rows from ItemNavdraw entries, showing each entry's first
 * description line. getView compares the row position with MainActivity.getItemMenuSeleccionado().
 * The selected row gets the highlight colours and bold font, and every other row gets the plain
 * colours and regular font.
 */
package com.welrevex.icatalog.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.model.ItemNavdraw;

import java.util.ArrayList;

public class NavDrawAdapter extends BaseAdapter {

    private MainActivity activity;
    private ArrayList<ItemNavdraw> list;
    private int numNotif;

    public NavDrawAdapter(MainActivity activity, ArrayList<ItemNavdraw> list,int numNotif) {
        this.activity = activity;
        this.list = list;
        this.numNotif = numNotif;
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
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;


        // Only a missing convertView is inflated; recycled rows are restyled below.
        if(convertView == null){
            LayoutInflater inf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inf.inflate(R.layout.item_navdraw,parent,false);
        }

        final ItemNavdraw item = list.get(position);


        TextView descripcion = (TextView) v.findViewById(R.id.item_navdraw_descripcion_linea1);

        descripcion.setText(item.getDescripcionL1());
        descripcion.setTypeface(activity.getFontRegular());

        // Both branches set background, text colour, the item_navdraw_selected colour and font, so
        // a recycled row never keeps the previous row's highlight or typeface.
        if(position == activity.getItemMenuSeleccionado()){
            descripcion.setBackgroundColor(ContextCompat.getColor(activity,R.color.menu_back_btn_select));
            descripcion.setTextColor(ContextCompat.getColor(activity, R.color.menu_text_btn_select));
            // The item_navdraw_selected view takes the selected text colour here and the plain
            // background colour otherwise.
            v.findViewById(R.id.item_navdraw_selected).setBackgroundResource(R.color.menu_text_btn_select);
            descripcion.setTypeface(activity.getFontBold());

        }
        else{
            descripcion.setBackgroundColor(ContextCompat.getColor(activity,R.color.menu_back_btn));
            descripcion.setTextColor(ContextCompat.getColor(activity, R.color.menu_text_btn));
            v.findViewById(R.id.item_navdraw_selected).setBackgroundResource(R.color.menu_back_btn);
            descripcion.setTypeface(activity.getFontRegular());
        }

        // Requests a redraw of the row after restyling.
        v.invalidate();

        return v;
    }
}
