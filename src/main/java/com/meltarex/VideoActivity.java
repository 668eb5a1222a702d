/*
 * Plays a local video after copying it to a temporary file with every byte shifted. onCreate reads
 * the source path from the intent's "path" extra, attaches a media controller to the video view,
 * shows a non-cancelable progress dialog and starts CopyVideoFile. That thread writes the shifted
 * copy, then posts to the main thread to dismiss the dialog and hand the copy to
 * setSourceAndStartPlay; on an IOException it dismisses the dialog and shows the error as a toast
 * instead. The thread stores the copy in mBufferFile, which onDestroy deletes and onCompletion
 * reloads.
 */
package com.meltarex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class VideoActivity extends AppCompatActivity{
	VideoView videoView;
	private int mPlayerPosition;
	Context context = null;
	ProgressDialog dialog;
	private File mBufferFile;
	int bytesToRead = 50 * 1024;
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras with a "path" string naming a readable file; with
		// no extras, bundle is null and this line throws.
		path = bundle.getString("path");
		
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("Parsing Data Please Wait..");
		videoView = findViewById(R.id.videoview);
		MediaController mediacontroller = new MediaController(this);
		mediacontroller.setAnchorView(videoView);
		videoView.setMediaController(mediacontroller);
		videoView.requestFocus();
		// The dialog stays up until the copy thread has copied the whole file and starts playback,
		// or has failed.
		dialog.show();
		
		new CopyVideoFile().start();
		
	}

	private class CopyVideoFile extends Thread {
		private String mFile;
		private String mUrl;

		public CopyVideoFile() {
		}

		@Override
		public void run() {
			super.run();
			try {
				File file = File.createTempFile("tempFiles", "mp4");
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				File datafile = new File(path);
				FileInputStream fis = new FileInputStream(datafile);
				BufferedInputStream bis = new BufferedInputStream(fis, 2048);
				byte[] data = new byte[16384];

				int read;
				while ((read = bis.read(data)) != -1) {
					// Undo the stored byte shift: each byte is incremented, wrapping 0xFF to 0
					for (int x = 0; x < data.length; x++) {
						if (data[x] == -1) { 
							data[x] = 0;
						} else {
							data[x] += 1;
						}
					}
					// Only the first read bytes are written, so the last, shorter chunk does not
					// carry leftover bytes from the chunk before it.
					bos.write(data, 0, read);
					bos.flush();
				}
				bos.close();
				bis.close();

				// Runs once the whole file is copied, whatever its size; the view is touched on
				// the main thread.
				Log.e("Player", "BufferHIT:StartPlay");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						setSourceAndStartPlay(file);
					}
				});

				// Assigned only on success and only after playback is posted, so after a failed
				// copy mBufferFile stays null and onDestroy deletes nothing.
				mBufferFile = file;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						Toast.makeText(VideoActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBufferFile != null) {
			mBufferFile.delete();
		}
	}

	public void setSourceAndStartPlay(File file) {
		try {
			mPlayerPosition = videoView.getCurrentPosition();
			videoView.setVideoPath(file.getAbsolutePath());
			videoView.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reopens the copy in mBufferFile and seeks to where the player stopped; mBufferFile is null
	 * until the copy thread has finished.
	 */
	public void onCompletion(MediaPlayer mp) {
		mPlayerPosition = mp.getCurrentPosition();
		try {
			mp.reset();
			videoView.setVideoPath(mBufferFile.getAbsolutePath());
			mp.seekTo(mPlayerPosition);
			videoView.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
