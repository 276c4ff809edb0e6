package com.lanravio.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.lanravio.framework.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用运行期间的会话信息
 */
public class Session {

	private Context context;
	private DisplayMetrics displayMetrics;
	private DownloadManager downloadManager;

	public Session(Context context) {
		this.context = context;
	}

	public static Session getInstance() {
		return BaseApplaction.getInstance().getSession();
	}

	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}

	public synchronized DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(context);
		}
		return downloadManager;
	}

	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 网络状态变化的监听
	 */
	public interface NetworkChangedListener {
		void onNetworkStateChanged(boolean hasNet);
	}

	private final List<NetworkChangedListener> networkChangedListeners = new ArrayList<NetworkChangedListener>();

	public void addNetworkChangedListener(NetworkChangedListener listener) {
		if (!networkChangedListeners.contains(listener)) {
			networkChangedListeners.add(listener);
		}
	}

	public void removeNetworkChangedListener(NetworkChangedListener listener) {
		networkChangedListeners.remove(listener);
	}
}
