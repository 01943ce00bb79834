/*
 * Stand-in for Matisse (com.zhihu.matisse), which the registry does not serve.
 * a_2 is the obfuscated Matisse entry point: it starts a picker from a fragment.
 */
package com.zhihu.matisse;

import android.support.v4.app.Fragment;

import java.util.Set;

public class a_2
{
    private final Fragment fragment;

    private a_2(Fragment fragment)
    {
        this.fragment = fragment;
    }

    /** from */
    public static a_2 a(Fragment fragment)
    {
        return new a_2(fragment);
    }

    /** choose: the kinds of file that may be picked */
    public SelectionCreator a(Set<MimeType> mimeTypes)
    {
        return new SelectionCreator(fragment, mimeTypes);
    }
}
