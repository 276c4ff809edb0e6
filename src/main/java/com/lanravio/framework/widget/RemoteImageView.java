/*
 * Displays an image from a URI through Universal Image Loader. The same default resource serves as
 * the placeholder while loading, for an empty URI and on failure. The default resource and the two
 * bitmap processors are stored in fields and read each time a load starts.
 */
package com.lanravio.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * 通过 Universal Image Loader 加载网络（或 file://、drawable://）图片的 ImageView，
 * 加载中、地址为空或失败时显示默认图
 */
public class RemoteImageView extends ImageView
{
	private int defaultImageResource;
	private BitmapProcessor preProcessor;
	private BitmapProcessor postProcessor;

	public RemoteImageView(Context context)
	{
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDefaultImageResource(int resId)
	{
		this.defaultImageResource = resId;
	}

	/**
	 * 在放入内存缓存之前处理图片
	 */
	public void setPreProcessor(BitmapProcessor preProcessor)
	{
		this.preProcessor = preProcessor;
	}

	/**
	 * 在显示之前处理图片（缓存中的仍是原图）
	 */
	public void setPostProcessor(BitmapProcessor postProcessor)
	{
		this.postProcessor = postProcessor;
	}

	public void setImageUri(String uri)
	{
		// Passing a null target size lets the loader choose the decode size itself.
		display(uri, null);
	}

	public void setImageUri(int defaultResId, String uri)
	{
		// This keeps the default for later loads too, not only for this one.
		setDefaultImageResource(defaultResId);
		display(uri, null);
	}

	/**
	 * 按给定的尺寸解码图片
	 */
	public void setImageUri(String uri, int width, int height)
	{
		display(uri, new ImageSize(width, height));
	}

	private void display(String uri, ImageSize targetSize)
	{
		// The options are built anew on every load, so a setter affects only loads that start
		// after it is called.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageResource)
				.showImageForEmptyUri(defaultImageResource)
				.showImageOnFail(defaultImageResource)
				.resetViewBeforeLoading(defaultImageResource == 0)
				// 预处理后的图片放进内存缓存会被同一地址的其他视图拿到，所以此时不缓存在内存中
				.cacheInMemory(preProcessor == null)
				.cacheOnDisk(true)
				.preProcessor(preProcessor)
				.postProcessor(postProcessor)
				.build();
		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(this), options, targetSize, null, null);
	}
}
