/*
 * Describes where an image comes from, as a file, a URL or a drawable resource id, with
 * INVALID_RES_ID marking that no resource is set. The factory methods each fill one source, and
 * hasContent and getId read the fields without ever changing them.
 */
package com.edu.base.whiteboard.models;

import android.text.TextUtils;

import com.edu.base.base.utils.StringUtils;
import com.edu.base.whiteboard.R;

import java.io.File;

/**
 * Image source: a file, a URL or a drawable resource.
 */
public class ImageSrc {

	/**
	 * Integer.MIN_VALUE serves as the "no resource" marker, which rules it out as a resource id.
	 */
	public static final int INVALID_RES_ID = Integer.MIN_VALUE;

	/** Empty ImgSrc. */
	public static final ImageSrc empty = new ImageSrc(null, null, INVALID_RES_ID);
	public static final ImageSrc blank = new ImageSrc(null, null, R.drawable.blank_paper);

	public static ImageSrc create(int resId) {
		return new ImageSrc(null, null, resId);
	}

	public static ImageSrc create(File file) {
		return new ImageSrc(file, null, INVALID_RES_ID);
	}

	public static ImageSrc create(String url) {
		return new ImageSrc(null, url, INVALID_RES_ID);
	}

	public final File file;
	public final String url;
	public final int resId;

	public ImageSrc(File file, String url, int resId) {
		this.file = file;
		this.url = url;
		this.resId = resId;
	}

	/**
	 * True if a resource id is set, the URL is non-empty, or the file exists on disk when called.
	 * A file source can therefore stop having content if it is deleted.
	 */
	public boolean hasContent() {
		return resId != INVALID_RES_ID || !TextUtils.isEmpty(url) ||
				(file != null && file.exists());
	}

	private String fileName() {
		return file != null ? file.getName() : "";
	}

	/**
	 * Uses only the file's name, not its path, and an MD5 of the URL in place of the URL itself.
	 */
	public String getId() {
		return "imageSrc(file:" + fileName() + ",url:" + StringUtils.stringToMd5(url) + ",resId:" + resId + ")";
	}
}
