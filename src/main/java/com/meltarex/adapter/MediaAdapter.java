/*
 * Lists media items as rows with a title, a price label and a center-cropped square thumbnail; the
 * close icon is hidden, so these rows offer no delete action. getView parses each item's price
 * string and picks the label: a currency amount, "PAID" or "FREE".
 */
package com.meltarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltarex.R;
import com.meltarex.model.Media;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * type is stored but not read in getView. width sets the pixel edge of each square thumbnail.
 */
public class MediaAdapter extends BaseAdapter{
	Context context;
	ArrayList<Media> list = new ArrayList<Media>();
	String tag_json_obj = "json_obj_req";
	int width, type;
	
	public MediaAdapter(Context context, ArrayList<Media> list, int type, int width) {
		this.context = context;
		this.list = list;
		this.type= type;
		this.width = width;
	}
	
	public int getCount() {
		return list.size();
	}
	
	public Object getItem(int position) {
		// Hands back the position, not the Media item.
		return position;
	}
	
	public long getItemId(final int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater  li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.model_media, null);
		
		TextView titleTV = v.findViewById(R.id.titleTV);
		TextView buyTV = v.findViewById(R.id.buyTV);
		ImageView mediaIV = v.findViewById(R.id.mediaIV);
		ImageView closeIV = v.findViewById(R.id.closeIV);
		closeIV.setVisibility(View.GONE);
		
		titleTV.setText(list.get(position).getTitle());
		// Double.parseDouble throws NumberFormatException for text that is not a number, so every
		// price must be numeric.
		double price = Double.parseDouble(list.get(position).getPrice());
		// A price of -1 marks an item that has already been paid for
		if (price > 0) {
			// The currency and its format follow the device's default locale; a price of "4.5"
			// shows as "$4.50" under a US locale.
			NumberFormat nf = NumberFormat.getCurrencyInstance();
			buyTV.setText(nf.format(price));
		} else if (price == -1.0) {
            buyTV.setText("PAID");
        }  else
			buyTV.setText("FREE");
		mediaIV.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		Picasso.get().load(list.get(position).getThumbnail()).resize(width, width).centerCrop().into(mediaIV);
		
		return v;
	}
}
