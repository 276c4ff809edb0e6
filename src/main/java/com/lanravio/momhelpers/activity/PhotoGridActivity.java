/*
 * Lets the user pick up to MAX_COUNT photos from the device media store in a grid. Every photo
 * comes from one query, newest first. The selection starts from the intent extra and grows or
 * shrinks on taps. Done compresses the selected photos on a background thread, then returns them
 * and finishes. The grid adapter reads the shared photos and selected lists, so each change to the
 * selection is followed by notifyDataSetChanged.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanravio.framework.BaseApplaction;
import com.lanravio.framework.activity.ActionBarActivity;
import com.lanravio.framework.utils.ImageUtils;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.framework.widget.RemoteImageView;
import com.lanravio.momhelpers.R;
import com.lanravio.momhelpers.vo.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 从手机的图片（媒体库，最近的在前）里选多张图片，最多9张。
 * 传入"selected_photo_list"为已选的图片，完成时在"res_photo_list"里返回选中的图片（带压缩后用来上传的图片）。
 */
public class PhotoGridActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

	private static final int MAX_COUNT = 9;

	/**
	 * This is the JPEG quality passed to Bitmap.compress, on a scale of 0 to 100.
	 */
	private static final int COMPRESS_QUALITY = 80;

	private final ArrayList<Photo> photos = new ArrayList<Photo>();

	private final ArrayList<Photo> selected = new ArrayList<Photo>();

	private PhotoAdapter adapter;

	/**
	 * This flag guards the done action, so a second tap cannot start another compression thread.
	 */
	private boolean finishing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_grid);
		setTitle(R.string.photo_grid_title);
		setRightActionText(R.string.photo_grid_done);

		ArrayList<Photo> selectedList = getIntent().getParcelableArrayListExtra("selected_photo_list");
		if (selectedList != null) {
			// Photos passed in are matched against the queried ones through Photo.equals, through
			// contains and remove.
			selected.addAll(selectedList);
		}
		// The query runs on the main thread, before the adapter is built.
		queryPhotos();

		GridView grid = (GridView) findViewById(R.id.photo_grid);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		updateDoneText();
	}

	/**
	 * 媒体库里的图片，最近加入的在前
	 */
	private void queryPhotos() {
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataColumn);
				// Rows whose file is missing are skipped, so every item in the grid points at a
				// file that existed at query time.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				Photo photo = new Photo();
				photo.id = cursor.getString(idColumn);
				photo.imgPath = path;
				// The full image is used as its own thumbnail; the grid cells load it through the
				// image loader.
				photo.thumbPath = path;
				photos.add(photo);
			}
		} finally {
			cursor.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Photo photo = photos.get(position);
		// Tapping a selected photo always removes it, even when the count is at or above the
		// limit. Only adding is blocked at MAX_COUNT.
		if (selected.contains(photo)) {
			selected.remove(photo);
		} else if (selected.size() >= MAX_COUNT) {
			ToastMaster.popToast(this, getString(R.string.photo_grid_max, MAX_COUNT));
			// Returning here leaves the grid and the counter untouched, since nothing changed.
			return;
		} else {
			selected.add(photo);
		}
		adapter.notifyDataSetChanged();
		updateDoneText();
	}

	private void updateDoneText() {
		getSupportedActionBar().getRightText().setText(
				getString(R.string.photo_grid_done_count, selected.size(), MAX_COUNT));
	}

	@Override
	protected void onActionBarItemClick(View v, int position) {
		super.onActionBarItemClick(v, position);
		// Position 1 is taken as the done item of the action bar.
		if (position == 1 && !finishing) {
			finishing = true;
			// The copy keeps the background loop on a fixed list, even if selected changes later.
			final ArrayList<Photo> result = new ArrayList<Photo>(selected);
			// 压缩图片可能较慢，放到后台
			new Thread(new Runnable() {

				@Override
				public void run() {
					for (Photo photo : result) {
						// Photos that already have a compressed file are not compressed again, so
						// photos passed back in keep their earlier upload copies.
						if (photo.compressedPath == null || !new File(photo.compressedPath).exists()) {
							photo.compressedPath = compress(photo);
						}
					}
					// setResult and finish run on the UI thread once every photo has a
					// compressedPath.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent data = new Intent();
							data.putParcelableArrayListExtra("res_photo_list", result);
							setResult(Activity.RESULT_OK, data);
							finish();
						}
					});
				}
			}).start();
		}
	}

	/**
	 * 缩小到不超过BaseApplaction.MAX_IMAGE_WIDTH × MAX_IMAGE_HEIGHT，存为JPEG放到上传缓存目录；不能解码时用原图
	 */
	private String compress(Photo photo) {
		Bitmap bitmap = ImageUtils.decodeFile(photo.imgPath);
		if (bitmap == null) {
			// When decoding fails, the original path is used as the upload file.
			return photo.imgPath;
		}
		File dir = BaseApplaction.getInstance().getUploadCacheDir();
		dir.mkdirs();
		// The id and the timestamp keep the name of each upload copy apart from earlier ones.
		File file = new File(dir, "upload_" + photo.id + "_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return photo.imgPath;
		} finally {
			// The bitmap is recycled in every case, after the stream has written it or failed.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Photo getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, since the list only changes when the activity is created.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_photo_grid, parent, false);
			}
			Photo photo = getItem(position);
			RemoteImageView image = (RemoteImageView) convertView.findViewById(R.id.photo_grid_image);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.photo_grid_check);
			// Recycled cells are bound again in full: the image, the scale type and the check
			// state are all set on each call.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageUri(photo.getThumbUrl());
			check.setChecked(selected.contains(photo));
			return convertView;
		}
	}
}
