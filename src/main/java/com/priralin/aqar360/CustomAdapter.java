/*
 * Feeds listing rows to a ListView: getView turns each AqarItem into a row with text fields, an
 * offer label, a type label and a thumbnail. The type label needs the two parallel arrays Home
 * builds from the response's filter types, with display names in TypeArray and keys in
 * TypeArrayValue, so index i in one matches index i in the other. Home builds a fresh adapter and
 * list for each load instead of updating this one.
 */
package com.priralin.aqar360;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class CustomAdapter implements ListAdapter {

    ArrayList<AqarItem> AqarArrayList;
    Context context;
    List<String> TypeArray;
    List<String> TypeArrayValue;

    public CustomAdapter(Context context, ArrayList<AqarItem> AqarArrayList, String[] TypeArray, String[] TypeArrayValue) {
        this.AqarArrayList = AqarArrayList;
        this.context = context;
        this.TypeArray = Arrays.asList(TypeArray);
        this.TypeArrayValue = Arrays.asList(TypeArrayValue);

        Log.d("aaaaaaaa", String.valueOf(AqarArrayList.size()));
    }

    @Override
    public int getCount() {
        return AqarArrayList.size();
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AqarItem data = AqarArrayList.get(position);

        View view = convertView;

        // Reuses a recycled row when the ListView passes one and inflates mylist only otherwise;
        // the fields below are then reset, since a reused row still holds the previous item's
        // values.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mylist, null);
        }

        TextView EstateName = view.findViewById(R.id.EstateName);
        TextView EstatePrice = view.findViewById(R.id.EstatePrice);
        TextView EstateNumber = view.findViewById(R.id.EstateNumber);

        TextView EstateOffer = view.findViewById(R.id.EstateOffer);
        TextView EstateType = view.findViewById(R.id.EstateType);
        TextView EstateRooms = view.findViewById(R.id.EstateRooms);

        ImageView EstateImage = view.findViewById(R.id.EstateImage);

        EstateName.setText(data.EstateName);
        EstatePrice.setText(data.EstatePrice);
        EstateNumber.setText("#"+data.EstateNumber);

        // Only "rent" and "sell" set the offer label; any other value leaves whatever text the row
        // already had.
        switch(data.EstateOffer) {
            case "rent":
                EstateOffer.setText(" : للأجار");
                break;
            case "sell":
                EstateOffer.setText(" : للبيع");
                break;
        }

        // Maps the item's type key to its display name by position: with keys {"1","2"} and names
        // {A,B}, type "2" gives index 1 and shows " : B". A key missing from the list gives -1,
        // and get(-1) throws.
        int i = TypeArrayValue.lastIndexOf(data.EstateType);
        EstateType.setText(" : " + TypeArray.get(i));

        EstateRooms.setText(" " +  data.EstateRooms + " ");

        // Picasso fetches the thumbnail URL asynchronously and shows the emtycell drawable until
        // it arrives.
        Picasso.get()
                .load(data.EstateImage)
                .placeholder(R.drawable.emtycell)
                .into(EstateImage);

        return view;
    }

    @Override
    public int getItemViewType(int pos) {
        return pos;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver arg0) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver arg0) {
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int arg0) {
        return true;
    }

}
