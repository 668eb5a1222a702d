/*
 * Lists downloaded items as rows with a title and a square thumbnail, and lets the user delete
 * one. The close icon opens a confirmation dialog; on yes, the database record is removed through
 * DBHandler, the file on disk is deleted, and the item is dropped from the list before the rows
 * are redrawn.
 */
package com.meltarex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltarex.R;
import com.meltarex.model.DownloadedFiles;
import com.meltarex.utils.DBHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DownloadedFilesAdapter extends BaseAdapter{
	Context context;
	ArrayList<DownloadedFiles> list = new ArrayList<DownloadedFiles>();
	int width;
	DBHandler db;
	int type;
	
	/**
	 * width is used directly as the pixel edge of each square thumbnail.
	 */
	public DownloadedFilesAdapter(Context context, ArrayList<DownloadedFiles> list, int width, int type) {
		this.context = context;
		this.type= type;
		this.list = list;
		this.width = width;
		db = new DBHandler(context);
	}
	
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Returns the position boxed as an Integer rather than the DownloadedFiles item.
	 */
	public Object getItem(int position) {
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
		// Raised above its siblings so the close icon draws on top of the thumbnail.
		closeIV.bringToFront();
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int pos = position;
				new AlertDialog.Builder(context)
				.setMessage("Are you sure want to delete this item ?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A type of 1 routes the deletion to deleteFiles and any other value to
						// deleteMedia, both keyed by the item's id.
						if(type == 1)
							db.deleteFiles(list.get(pos).getId());
						else
							db.deleteMedia(list.get(pos).getId());
						
						// Deletion is tried up to three ways: the stored path, its canonical form
						// if the file still exists, then deleteFile by bare name, which only
						// reaches files in the app's private files directory.
						File deletefile = new File(list.get(pos).getPath());
						deletefile.delete();
						if (deletefile.exists()) {
							try {
								deletefile.getCanonicalFile().delete();
							} catch (IOException e) {
							}
							if (deletefile.exists())
								context.getApplicationContext().deleteFile(deletefile.getName());
						}
						// Removes from the same list passed to the constructor, so the caller's
						// list shrinks too; notifyDataSetChanged then redraws the rows.
						list.remove(pos);
						notifyDataSetChanged();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
			}
		});
		
		titleTV.setText(list.get(position).getTitle());
		// Downloaded rows do not show the price label that the shared model_media layout provides.
		buyTV.setVisibility(View.GONE);
		mediaIV.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		Picasso.get().load(list.get(position).getThumbnail()).resize(width, width).into(mediaIV);
		
		return v;
	}
}
