/*
 * Lets the user take one photo with the camera or choose one from the gallery, then gives a file
 * path to a hook for subclasses. requestTakePhoto stores pickType and opens a chooser. The result
 * arrives in onActivityResult, which finds a readable path and, for type 1, cuts a centered square
 * first. pickType and cameraPath are saved with the instance state because the activity can be
 * recreated while the camera app is in front.
 */
package com.lanravio.momhelpers.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.lanravio.framework.BaseApplaction;
import com.lanravio.framework.utils.ImageUtils;
import com.lanravio.framework.utils.ToastMaster;
import com.lanravio.momhelpers.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍一张照片或从手机的图片里选一张。得到图片后回调onPhotoTaked；
 * 用requestTakePhoto(标题, 1)开始时，先把图片裁成正方形（头像），再回调onPhotoCut
 */
public class PhotoPickingActivity extends NetworkActivity {

	/**
	 * The two request codes tell the camera and gallery results apart in onActivityResult.
	 */
	private static final int REQUEST_TAKE_PHOTO = 3101;

	private static final int REQUEST_PICK_PHOTO = 3102;

	/** 裁剪后的最大边长 */
	private static final int CUT_SIZE = 640;

	/**
	 * This must match the authority of the FileProvider declared for the app, or getUriForFile
	 * throws.
	 */
	private static final String FILE_PROVIDER_AUTHORITY = "com.lanravio.momhelpers.fileprovider";

	/** 0 直接使用图片，1 裁成正方形 */
	private int pickType;

	/** 拍照保存的文件 */
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The values are restored so that a result arriving after recreation still knows the
			// mode and the camera file.
			pickType = savedInstanceState.getInt("pick_type");
			cameraPath = savedInstanceState.getString("camera_path");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pick_type", pickType);
		outState.putString("camera_path", cameraPath);
	}

	/**
	 * 让用户选择拍照或从相册选择
	 *
	 * @param type 0 直接使用图片（onPhotoTaked），1 裁成正方形（onPhotoCut）
	 */
	public void requestTakePhoto(String title, int type) {
		pickType = type;
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(new String[] { getString(R.string.take_photo), getString(R.string.select_from_album) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									takePhoto();
								} else {
									selectFromAlbum();
								}
							}
						}).show();
	}

	/**
	 * 用相机拍一张照片
	 */
	public void takePhoto() {
		// 相机通过FileProvider写入应用内部缓存目录下的camera目录
		File dir = new File(getCacheDir(), "camera");
		dir.mkdirs();
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		// The path is stored before the camera starts, because the result only says OK and the
		// file is found through this path.
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// These flags let the camera app read and write the content URI of the FileProvider.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startForPhoto(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * 从手机的图片（媒体库）里选一张
	 */
	public void selectFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startForPhoto(intent, REQUEST_PICK_PHOTO);
	}

	private void startForPhoto(Intent intent, int requestCode) {
		try {
			// When no app can handle the intent, startActivityForResult throws, and a toast is
			// shown in its place.
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			ToastMaster.popToast(this, R.string.no_photo_app);
		}
	}

	/**
	 * 得到一张图片
	 */
	protected void onPhotoTaked(String picturePath) {
	}

	/**
	 * 得到一张裁成正方形的图片
	 *
	 * @param picturePath 原图
	 * @param cutPicturePath 裁剪后的图片
	 */
	protected void onPhotoCut(String picturePath, String cutPicturePath) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped without any message.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_TAKE_PHOTO) {
			// A zero-length file means the camera wrote nothing, even though it reported OK.
			if (cameraPath != null && new File(cameraPath).length() > 0) {
				path = cameraPath;
			}
		} else if (requestCode == REQUEST_PICK_PHOTO) {
			if (data != null && data.getData() != null) {
				path = getPicturePath(data.getData());
			}
		} else {
			// Request codes from elsewhere stop here after super has seen them.
			return;
		}
		if (path == null) {
			ToastMaster.popToast(this, R.string.photo_not_found);
			return;
		}
		// Decoding and cutting run on the main thread, inside this callback.
		if (pickType == 1) {
			String cutPath = cut(path);
			if (cutPath == null) {
				ToastMaster.popToast(this, R.string.photo_not_found);
				return;
			}
			onPhotoCut(path, cutPath);
		} else {
			onPhotoTaked(path);
		}
	}

	/**
	 * 选中图片的文件路径：媒体库里有文件路径时直接用，否则把图片复制到上传缓存目录
	 */
	private String getPicturePath(Uri uri) {
		// A file URI already carries its path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// The DATA column is used only when it names a file this app can read; otherwise
				// the stream is copied.
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File dir = BaseApplaction.getInstance().getUploadCacheDir();
			dir.mkdirs();
			File file = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8 * 1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 从图片中间裁出最大的正方形，边长不超过CUT_SIZE，存为JPEG
	 */
	private String cut(String path) {
		Bitmap source = ImageUtils.decodeFile(path);
		if (source == null) {
			return null;
		}
		// Example: a 1200×800 image gives a side of 800. The crop starts at x = 200, y = 0, and
		// because 800 > 640 it is scaled to 640×640. An image 500 px or smaller on its short side
		// is kept at that size.
		int side = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2,
				side, side);
		Bitmap scaled = side > CUT_SIZE ? Bitmap.createScaledBitmap(square, CUT_SIZE, CUT_SIZE, true) : square;
		File dir = BaseApplaction.getInstance().getUploadCacheDir();
		dir.mkdirs();
		File file = new File(dir, "cut_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The cut image is saved at quality 90.
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
