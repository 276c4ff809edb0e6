package com.lanravio.framework;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.lanravio.framework.utils.Utils;
import com.lanravio.framework.utils.ViewUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseApplaction extends Application {

    public static final boolean isDebug = false;
    private Session session;
    private static BaseApplaction mInstance;
    private ConcurrentHashMap<Object, Object> mQuickCache;
    private SharedPreferences persistentCache;
    private Handler mainThreadHandler;
    public static final int MAX_IMAGE_WIDTH = 1080;
    public static final int MAX_IMAGE_HEIGHT = 1920;
    static int MAX_MEMORY_SIZE = 16 * 1024 * 1024;
    private ImageLoaderConfiguration config;
    private HashMap<Object, Set<Observer>> observersMap = new HashMap<Object, Set<Observer>>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null until onCreate has run.
        mInstance = this;
        session = new Session(this);
        mQuickCache = new ConcurrentHashMap<Object, Object>();
        persistentCache = getSharedPreferences("local_cache", Context.MODE_PRIVATE);
        mainThreadHandler = new Handler(Looper.getMainLooper());
        File imageCacheDir = Utils.getDiskCachePath("photo_cache");
        // mkdir creates only the last path level, and its result is ignored.
        if (!imageCacheDir.exists()) imageCacheDir.mkdir();
        File downloadCacheDir = Utils.getDiskCachePath("common_cache");
        if (!downloadCacheDir.exists()) downloadCacheDir.mkdir();
        // Called after photo_cache exists, because the disk cache is rooted there.
        initImageLoader(this, imageCacheDir);
    }

    public static BaseApplaction getInstance() {
        return mInstance;
    }

    public void quickCache(Object key, Object value) {
        // ConcurrentHashMap throws NullPointerException on a null key or value.
        mQuickCache.put(key, value);
    }

    /**
     * different location with other caches
     */
    public void persistentlyCache(String key, String value) {
        // commit writes synchronously and blocks the caller until the value is stored.
        persistentCache.edit().putString(key, value).commit();
    }

    /**
     * different location with other caches
     */
    public String getPersistentCache(String key) {
        // Returns null for a key that was never stored.
        return persistentCache.getString(key, null);
    }

    public Object popCache(Object key) {
        return mQuickCache.remove(key);
    }

    public Object getCache(Object key) {
        return mQuickCache.get(key);
    }

    public Session getSession() {
        return session;
    }

    private void initImageLoader(Context context, File imageCacheDir) {
        // On IOException diskCache stays null, and the builder receives that null.
        DiskCache diskCache = null;
        try {
            // Capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with file names from an
            // MD5 of the key.
            diskCache = new LruDiskCache(imageCacheDir, null,
                    new Md5FileNameGenerator(),50 * 1024 * 1024, 100);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int screenWidth = ViewUtils.getDisplayWidth();
        int screenHeight = ViewUtils.getDisplayHeight();
        // Screen size clipped to 1080x1920, so a 1440x2560 screen caches at 1080x1920.
        int cacheWidth = Math.min(screenWidth, MAX_IMAGE_WIDTH);
        int cacheHeight = Math.min(screenHeight, MAX_IMAGE_HEIGHT);
        // One eighth of the heap, capped at 16 MB. A 256 MB heap gives 32 MB, capped to 16 MB; a
        // 64 MB heap gives 8 MB.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        if (memoryCacheSize > MAX_MEMORY_SIZE) memoryCacheSize = MAX_MEMORY_SIZE;

        // uil init
        config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory().diskCache(diskCache)
                .diskCacheExtraOptions(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT, null)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheExtraOptions(cacheWidth,cacheHeight)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // The ImageLoader singleton must be initialised before any image is displayed.
        ImageLoader.getInstance().init(config);
    }

    public ImageLoaderConfiguration getImageLoaderConfig() {
        return config;
    }

    public abstract BaseUser getCurrentUser();

    public File getImageCacheDir() {
        // Returns the path without creating it. onCreate creates photo_cache and common_cache but
        // never upload_dir.
        return Utils.getDiskCachePath("photo_cache");
    }

    public File getDownloadCacheDir() {
        return Utils.getDiskCachePath("common_cache");
    }

    public File getUploadCacheDir() {
        return Utils.getDiskCachePath("upload_dir");
    }

    public void clearQuickCache() {
        mQuickCache.clear();
    }

    public void post(Runnable r) {
        mainThreadHandler.post(r);
    }

    /**
     * Runs r on the main thread after delayMillis from now.
     */
    public void postDelay(Runnable r, int delayMillis) {
        mainThreadHandler.postDelayed(r, delayMillis);
    }

    /**
     * observersMap is an unsynchronized HashMap. The HashSet keeps each observer at most once per
     * type.
     */
    public void registerChange(Object type, Observer observer) {
        Set<Observer> observerList = observersMap.get(type);
        if (observerList == null) {
            observerList = new HashSet<Observer>();
            observersMap.put(type, observerList);
        }
        observerList.add(observer);
    }

    public void unRegisterChange(Object type, Observer observer) {
        Set<Observer> observerList = observersMap.get(type);
        if (observerList != null) {
            observerList.remove(observer);
        }
    }

    public void notifyChange(Object type, Object param) {
        Set<Observer> observerList = observersMap.get(type);
        if (observerList != null) {
            for (Observer observer : observerList) {
                // The Observable argument is always null. An observer must not register or
                // unregister for this type inside update, because the set is being iterated.
                observer.update(null, param);
            }
        }
    }
}
