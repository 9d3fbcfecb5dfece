/*
 * Stores bitmaps as compressed files named by their key in a folder under the app's cache dir, and
 * reads them back by decoding the file. After each put it deletes files, oldest modified first,
 * until the folder's total size is at most maxBytes.
 */
package com.privetix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps as files in a folder of the app's cache dir; the oldest go once the folder passes its
 * size.
 */
class DiskCache {
	private final File dir;
	private final long maxBytes;
	private final Bitmap.CompressFormat format;
	private final int quality;

	DiskCache(Context context, String dirName, int maxBytes, Bitmap.CompressFormat format, int quality) {
		this.dir = new File(context.getCacheDir(), dirName);
		this.dir.mkdirs();
		this.maxBytes = maxBytes;
		this.format = format;
		this.quality = quality;
	}

	boolean contains(String key) {
		return new File(dir, key).exists();
	}

	void put(String key, Bitmap bitmap) {
		// A null bitmap writes nothing and skips trimming.
		if (bitmap == null)
			return;
		try {
			// Written aside and then renamed, so a reader never sees a half-written file.
			File partFile = File.createTempFile("part" + key, ".tmp", dir);
			FileOutputStream out = new FileOutputStream(partFile);
			try {
				bitmap.compress(format, quality, out);
			} finally {
				out.close();
			}
			partFile.renameTo(new File(dir, key));
		} catch (IOException e) {
			e.printStackTrace();
		}
		trim();
	}

	Bitmap get(String key) {
		File file = new File(dir, key);
		// Returns null when the file is absent or BitmapFactory cannot decode it.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	private void trim() {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		long total = 0;
		for (File f : files)
			total += f.length();
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Example: maxBytes 100 and files of 40, 50 and 30 bytes, oldest first, for a total of
		// 120; deleting the 40-byte file leaves 80 and the loop stops.
		for (int i = 0; i < files.length && total > maxBytes; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
