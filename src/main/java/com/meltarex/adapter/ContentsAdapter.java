/*
 * Feeds a list view with content rows: each row shows an item's title, its description rendered
 * from HTML, and a thumbnail that Picasso loads in the background, resizes to 100 by 100 pixels
 * and rounds with RoundedCornersTransformation(5, 5).
 */
package com.meltarex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltarex.R;
import com.meltarex.model.Contents;
import com.meltarex.utils.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContentsAdapter extends BaseAdapter {
	Context context;
	ArrayList<Contents> list = new ArrayList<Contents>();
	
	public ContentsAdapter(Context context, ArrayList<Contents> list) {
		this.context = context;
		this.list = list;
	}
	
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, not the Contents element, so getItem(3) yields the Integer 3.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater  li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so no row view is
		// recycled.
		View v = li.inflate(R.layout.model_content, null);
		
		TextView titleTV = v.findViewById(R.id.titleTV);
		TextView descTV = v.findViewById(R.id.descTV);
		ImageView thumbnailIV = v.findViewById(R.id.thumbnailIV);
		
		titleTV.setText(list.get(position).getTitle());
		descTV.setText(Html.fromHtml(list.get(position).getDesc()));
		RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(5, 5);
		Picasso.get().load(list.get(position).getThumbnail()).resize(100, 100).transform(roundedCornersTransformation).into(thumbnailIV);
		
		return v;
	}
}
