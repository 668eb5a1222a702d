/*
 * Fills a list of news rows, each showing the item's title, its description parsed from HTML, and
 * a thumbnail that Picasso fetches in the background, scales to 100 by 100 pixels and rounds with
 * RoundedCornersTransformation(5, 5).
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
import com.meltarex.model.NewsModel;
import com.meltarex.utils.RoundedCornersTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	Context context;
	ArrayList<NewsModel> list = new ArrayList<NewsModel>();
	
	public NewsAdapter(Context context, ArrayList<NewsModel> list) {
		this.context = context;
		this.list = list;
	}
	
	public int getCount() {
		return list.size();
	}

	/**
	 * Hands back the position rather than the NewsModel element, so getItem(2) yields the Integer
	 * 2.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater  li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates its own model_content row; convertView is not reused, so scrolling
		// rebuilds every row.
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
