/*
 * Adapts a list of string maps to rows of the downloaded files list: each map gives the row's
 * title, its size text and the path used for its thumbnail, read with the key constants of
 * VideoListActivity. getCount and getItem read the same list the caller passed in, and item ids
 * are simply the positions.
 */
package it.gardatro.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.gardatro.activity.VideoListActivity;
import it.gardatro.fvd.yqfxpe.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to contain code for the rows of the downloaded files list
 *
 */
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;

	public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * This method is used to show a file's name, size and thumbnail in its row
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list supplies one
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_row, null);
		}
		HashMap<String, String> video = data.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(video.get(VideoListActivity.PATH));
		((TextView) convertView.findViewById(R.id.size)).setText(video.get(VideoListActivity.SIZE));

		ImageView thumb = (ImageView) convertView.findViewById(R.id.thumbnail);
		// A thumbnail is decoded on every call, recycled rows included, so a reused row never
		// keeps a previous file's image; when createVideoThumbnail returns null, as for a file
		// with no video frame, the stub drawable is shown instead.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.get(VideoListActivity.THUMB), Thumbnails.MINI_KIND);
		if (bitmap != null)
			thumb.setImageBitmap(bitmap);
		else
			thumb.setImageResource(R.drawable.stub);
		return convertView;
	}
}
