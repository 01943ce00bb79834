/*
 * Stand-in for the maker's okhttpsdk file opener (weizhuan.lib.okhttpsdk.util.FileOpener): hands the
 * file to the system's viewer for its type (an APK goes to the package installer).
 */
package weizhuan.lib.okhttpsdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileOpener
{
    public static void openFile(File file, Context context)
    {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        if (name.endsWith(".apk"))
        {
            type = "application/vnd.android.package-archive";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
