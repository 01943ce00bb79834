/*
 * Stand-in for the AMap search SDK (com.amap.api.services), whose web service this machine can't reach.
 * Input tips answer with the places of the stand-in's place table that match the keyword, on the main looper.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class Inputtips
{
    public interface InputtipsListener
    {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query)
    {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener)
    {
        this.listener = listener;
    }

    /** Answers the matching places, with the success code 1000. */
    public void requestInputtipsAsyn()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    // The code is always 1000, and a keyword with no match gives an empty list;
                    // the real service reports failures with other codes.
                    List<Tip> tips = new ArrayList<>();
                    for (PlaceTable.Place place : PlaceTable.search(query.getKeyword(), query.getCity(), query.getCityLimit()))
                    {
                        tips.add(new Tip(place));
                    }
                    listener.onGetInputtips(tips, 1000);
                }
            }
        });
    }
}
