/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * Collects the picker's settings and hands on to the system's image picker. The system picker shows its own
 * thumbnails and camera, so only the kinds of file and the number that may be picked reach it.
 */
package com.zhihu.matisse;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public class SelectionCreator
{
    private final Fragment fragment;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Fragment fragment, Set<MimeType> mimeTypes)
    {
        this.fragment = fragment;
        this.mimeTypes = mimeTypes;
    }

    /** Numbered selection marks, drawn by Matisse's own grid only */
    public SelectionCreator countable(boolean countable)
    {
        return this;
    }

    /** A camera entry in Matisse's own grid only */
    public SelectionCreator capture(boolean enable)
    {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy)
    {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable)
    {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** The orientation of Matisse's own screen */
    public SelectionCreator restrictOrientation(int orientation)
    {
        return this;
    }

    /** The thumbnail scale of Matisse's own grid */
    public SelectionCreator thumbnailScale(float scale)
    {
        return this;
    }

    /** The image loader of Matisse's own grid */
    public SelectionCreator imageEngine(ImageEngine imageEngine)
    {
        return this;
    }

    /** The picked files come back to the fragment's onActivityResult with this request code */
    public void forResult(int requestCode)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = new String[mimeTypes.size()];
        int index = 0;
        for (MimeType mimeType : mimeTypes)
        {
            types[index++] = mimeType.toString();
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        // This only switches multiple selection on. The system picker enforces no count, so more
        // than maxSelectable files may come back, unlike Matisse, which stops at the limit.
        if (maxSelectable > 1)
        {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
