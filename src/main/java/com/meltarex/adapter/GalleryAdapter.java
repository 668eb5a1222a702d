/*
 * Shows gallery pictures as square tiles, each half the width passed to the constructor, so two
 * tiles together span at most that width; Picasso loads, center-crops and scales each picture and
 * shows button_normal if the load fails.
 */
package com.meltarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltarex.R;
import com.meltarex.model.Galleries;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter{
	Context context;
	ArrayList<Galleries> list = new ArrayList<Galleries>();
	int width;
	
	public GalleryAdapter(Context context, ArrayList<Galleries> list, int screen) {
		this.context = context;
		this.list = list;
		// The screen argument is kept as width and used as a count of pixels.
		this.width = screen;
	}
	
	public int getCount() {
		return list.size();
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater  li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.model_gallery, null);
		
		ImageView galleryIV = v.findViewById(R.id.galleryIV);
		
		// Integer division drops the odd pixel: a width of 1081 gives 540-pixel tiles.
		galleryIV.setLayoutParams(new LinearLayout.LayoutParams((width/2), (width/2)));
		Picasso.get().load(list.get(position).getPicture()).resize((width/2), (width/2)).centerCrop().error(R.drawable.button_normal).into(galleryIV);
		
		return v;
	}
}
