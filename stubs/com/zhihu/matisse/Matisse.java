/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * Reads the files the system picker returned.
 */
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Matisse
{
    /** The picked files: the clip's items when several came back, else the single one. */
    public static List<Uri> obtainResult(Intent data)
    {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null)
        {
            for (int index = 0; index < clip.getItemCount(); index++)
            {
                uris.add(clip.getItemAt(index).getUri());
            }
        }
        else if (data.getData() != null)
        {
            uris.add(data.getData());
        }
        return uris;
    }
}
