/*
 * Shows one row per event with its country, place, date and time, and opens a map application when
 * the row's map text or map layout is tapped. Both listeners build the same geo intent from the
 * event at the row's position, reading it when the tap happens rather than when the row is built.
 */
package com.meltarex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltarex.R;
import com.meltarex.model.EventsDetail;

import java.util.ArrayList;

public class EventDetailAdapter extends BaseAdapter {
	Context context;
	ArrayList<EventsDetail> list = new ArrayList<EventsDetail>();
	
	public EventDetailAdapter(Context context, ArrayList<EventsDetail> list) {
		this.context = context;
		this.list = list;
	}
	
	public int getCount() {
		return list.size();
	}

	/**
	 * getItem returns the position, not the EventsDetail entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater  li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a fresh row and attaches new listeners.
		View v = li.inflate(R.layout.model_event, null);
		
		TextView countryTV = v.findViewById(R.id.countryTV);
		TextView placeTV = v.findViewById(R.id.placeTV);
		TextView dateTV = v.findViewById(R.id.dateTV);
		TextView timeTV = v.findViewById(R.id.timeTV);
		TextView mapTV = v.findViewById(R.id.mapTV);
		LinearLayout mapLL = v.findViewById(R.id.mapLL);
		ImageView thumbnailIV = v.findViewById(R.id.thumbnailIV);
		
		countryTV.setText(list.get(position).getCountry());
		placeTV.setText(list.get(position).getPlace());
		dateTV.setText(list.get(position).getDate());
		timeTV.setText(list.get(position).getTime());
		
		// Builds a geo URI with latitude first, then longitude, then the place in parentheses as
		// its label. Example: longitude 101.7, latitude 3.1, place "Hall" gives
		// "geo:0,0?q=3.1,101.7 (Hall)". startActivity throws ActivityNotFoundException if no app
		// handles geo URIs.
		mapTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + list.get(position).getLatitude() + "," + list.get(position).getLongitude() + " (" + list.get(position).getPlace() + ")"));
				// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
				// throws, so context is expected to be an Activity.
				context.startActivity(intent);
			}
		});
		// mapLL repeats mapTV's handler, so a tap anywhere on the map layout opens the same
		// location.
		mapLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + list.get(position).getLatitude() + "," + list.get(position).getLongitude() + " (" + list.get(position).getPlace() + ")"));
				context.startActivity(intent);
			}
		});
		return v;
	}
}
