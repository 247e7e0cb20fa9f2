/*
 * Helpers for picking and uploading pictures and for reading contacts. getimage shrinks an image
 * file by sampling, then passes it to compressImage to cap its JPEG size. getPath turns a file or
 * content Uri from a picker into a file path, using getDataColumn for provider rows.
 * getImageMatrix gives the rotation an image's EXIF data asks for, saveBitmap writes a JPEG, and
 * getPhoneContacts lists the contacts' numbers. Only getPhoneContacts is static; the rest need an
 * instance but keep no state.
 */
package com.elterel.user.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Image and file work: photos for upload, paths of picked images, their rotation, saving a
 * Bitmap, and the numbers of the phone's contacts.
 */
public class FileUtil {
	/** Longest side of a photo prepared for upload. */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	/** Largest size, in KB, of a compressed image. */
	private static final int MAX_KB = 100;

	/**
	 * Decodes the image file at srcPath, shrunk by a power-of-two sample so that it fits
	 * MAX_WIDTH x MAX_HEIGHT, and compressed to at most MAX_KB. Null when the file cannot be
	 * decoded.
	 */
	public Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size into options, with no pixels. For a file that cannot
		// be decoded, both sizes are -1, the loop below does not run, and the second decode
		// returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		// Fit the longer side to the longer limit.
		int maxW = width > height ? MAX_HEIGHT : MAX_WIDTH;
		int maxH = width > height ? MAX_WIDTH : MAX_HEIGHT;
		int sample = 1;
		// The sample doubles while one more halving would still reach the limit, so each side ends
		// below twice its limit. A 3000x4000 photo gets limits 480x800 and sample 4 (3000/8 = 375
		// is below 480, 4000/8 = 500 is below 800), and decodes to about 750x1000.
		while (width / (sample * 2) >= maxW || height / (sample * 2) >= maxH) {
			sample *= 2;
		}
		// New options are needed, since reusing the first ones would again decode bounds only.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		return compressImage(bitmap);
	}

	/**
	 * Re-encodes the image as JPEG, lowering the quality in steps of 10 until it is at most
	 * MAX_KB (or the quality reaches 10), and returns the decoded result.
	 */
	public Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// The size check uses integer KB, so up to 101*1024-1 bytes still passes. For example, 250
		// KB at quality 100 steps down to 90, 80 and so on; at quality 10 the loop stops whatever
		// the size.
		while (baos.size() / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		// The result is a new Bitmap decoded from the JPEG bytes; image itself is left as it was.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * The file path of a picked image: a file:// Uri gives its path; a content:// Uri (a
	 * MediaStore row, or a document of the media or external storage providers) gives the
	 * provider's _data column. Null when the Uri names no file.
	 */
	@SuppressLint("NewApi")
	public String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(context, uri)) {
			// The id is split once: "primary:DCIM/a.jpg" gives primary and DCIM/a.jpg, and
			// "image:42" gives image and 42. An id with no colon gives one part.
			String[] docId = DocumentsContract.getDocumentId(uri).split(":", 2);
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				if ("primary".equalsIgnoreCase(docId[0]) && docId.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + docId[1];
				}
				return null;
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && docId.length > 1) {
				Uri contentUri;
				if ("image".equals(docId[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(docId[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(docId[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else {
					return null;
				}
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
						new String[] { docId[1] });
			}
		}
		// Any other content Uri, including documents of other authorities and picks before KitKat,
		// is queried directly for its _data column.
		return getDataColumn(context, uri, null, null);
	}

	private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column },
				selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row counts. getColumnIndexOrThrow throws if the provider has no _data
			// column, and the cursor is closed either way.
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The rotation that turns the image at path upright by its EXIF orientation, or null when it
	 * needs none or has no readable EXIF data.
	 */
	public Matrix getImageMatrix(String path) {
		int orientation;
		try {
			orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return null;
		}
		int degrees;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		// Normal, flipped and transposed orientations all give null, as does an unknown value.
		default:
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return matrix;
	}

	/**
	 * Writes the Bitmap to fullPath as a JPEG; the folder must exist.
	 */
	public void saveBitmap(String fullPath, Bitmap bitmap) throws IOException {
		// An existing file at fullPath is overwritten, and the stream is closed even when compress
		// or flush throws.
		FileOutputStream out = new FileOutputStream(fullPath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * The phone numbers of the device's contacts. A failure, such as a refused permission, is
	 * thrown to the caller.
	 */
	public static List<String> getPhoneContacts(Context context) {
		List<String> numbers = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return numbers;
		}
		try {
			// Each phone row adds one entry, in the provider's order. A contact with two numbers
			// adds both, repeats are kept, and numbers stay as stored.
			while (cursor.moveToNext()) {
				String number = cursor.getString(0);
				if (number != null && number.length() > 0) {
					numbers.add(number);
				}
			}
		} finally {
			cursor.close();
		}
		return numbers;
	}
}
