/*
 * Stand-in for the maker's okhttpsdk download folder (weizhuan.lib.okhttpsdk.file.download): the
 * app's own downloads folder on external storage, else one in its private files.
 */
package weizhuan.lib.okhttpsdk.file.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DownloadPathHelper
{
    public static String getDownloadPath(Context context)
    {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null)
        {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }
}
