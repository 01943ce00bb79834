/*
 * Turns an image Uri into a readable local file path. File Uris pass through as they are. Content
 * Uris are first looked up in MediaStore's data column; if that yields no readable file, the
 * content is copied into the cache directory. Every failure is logged and ends as null rather than
 * an exception.
 */
package com.example.lx.wyredpacketandroid.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转本地文件路径（供七牛上传使用）
 */
public class UriPathUtils
{
    /**
     * A file Uri gives its own path. A content Uri gives the file MediaStore names for it; when
     * the provider names none that can be read (documents, FileProvider), its stream is copied
     * into the cache folder and that copy's path is returned. Null when nothing can be read.
     * Reads the stream, so call it off the main thread.
     */
    public static String getPath(Context context, Uri uri)
    {
        if (uri == null)
        {
            return null;
        }
        // Any scheme other than file, including content, goes on to the lookup and copy below.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
        {
            return uri.getPath();
        }
        // A path that is given but cannot be read also falls through to copying.
        String path = queryDataColumn(context, uri);
        if (path != null && new File(path).canRead())
        {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri)
    {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor, and a null cursor is allowed there.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                // getColumnIndexOrThrow throws when the column is absent, which the catch below
                // turns into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e)
        {
            // The provider has no _data column.
            Logger.log("UriPathUtils: " + e.getMessage());
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri)
    {
        // Named after the hash of the Uri string, so copying the same Uri again overwrites the
        // earlier file instead of adding one.
        File file = new File(context.getCacheDir(), "upload_" + Integer.toHexString(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri))
        {
            if (in == null)
            {
                // No stream means nothing can be read, so no file is created.
                return null;
            }
            try (OutputStream out = new FileOutputStream(file))
            {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                {
                    out.write(buffer, 0, n);
                }
            }
            // Reached only after the output stream has been closed, so the returned file holds the
            // whole content.
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e)
        {
            // On failure a partly written file can remain in the cache; it is overwritten by the
            // next copy of the same Uri.
            Logger.log("UriPathUtils: " + e.getMessage());
            return null;
        }
    }
}
