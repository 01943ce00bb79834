/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * Starts a picker from a fragment and reads the files the system picker returned.
 */
package com.zhihu.matisse;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Matisse
{
    private final Fragment fragment;

    private Matisse(Fragment fragment)
    {
        this.fragment = fragment;
    }

    public static Matisse from(Fragment fragment)
    {
        return new Matisse(fragment);
    }

    /** The kinds of file that may be picked */
    public SelectionCreator choose(Set<MimeType> mimeTypes)
    {
        return new SelectionCreator(fragment, mimeTypes);
    }

    /** The picked files: the clip's items when several came back, else the single one. */
    public static List<Uri> obtainResult(Intent data)
    {
        List<Uri> uris = new ArrayList<>();
        // Reads the system picker's ClipData or data URI, unlike Matisse, which reads the list its
        // own activity puts in an intent extra.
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
