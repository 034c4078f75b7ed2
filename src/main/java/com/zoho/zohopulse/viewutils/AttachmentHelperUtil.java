package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Helpers for files picked or attached on the device: their readable sizes, their path on disk,
 * their name/size/type and the icon of their kind.
 */
public class AttachmentHelperUtil {

    private static final String[] SIZE_UNITS = new String[]{"B", "kB", "MB", "GB", "TB"};

    private static int sizeUnit(long size) {
        int unit = (int) (Math.log10(size) / Math.log10(1024));
        return Math.min(unit, SIZE_UNITS.length - 1);
    }

    /**
     * The size as shown to the user, e.g. "3.5 MB"; "0 B" for an empty or missing file.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        int unit = sizeUnit(size);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + " " + SIZE_UNITS[unit];
    }

    /**
     * The size as "number,unit" (e.g. "3.5,MB"), without digit grouping, for callers that compare
     * the number and the unit separately.
     */
    public static String readableFullFileSize(long size) {
        if (size <= 0) {
            return "0,B";
        }
        int unit = sizeUnit(size);
        return new DecimalFormat("0.#").format(size / Math.pow(1024, unit)) + "," + SIZE_UNITS[unit];
    }

    /**
     * The file's path on disk: the path of a file uri, or the media store's data column of a
     * content uri; the uri's own path when the store has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme()) && context != null) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        return uri.getPath();
    }

    /**
     * The name, size in bytes and (when known from the extension) MIME type of the file at path.
     */
    public static JSONObject getFileMetaData(String path) {
        JSONObject metaData = new JSONObject();
        try {
            File file = new File(path);
            metaData.put("name", file.getName());
            metaData.put("size", file.length());
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
            if (type != null) {
                metaData.put("type", type);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return metaData;
    }

    /**
     * The icon of the file's kind, by the extension of its name.
     */
    public static int delegateImageTasksForFiles(String fileName, int position) {
        return CommonUtils.getFileExtensionIcon(fileName, null);
    }
}
