package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view, which no reachable registry serves. It shows no ad:
 * the layout draws the slot as a plain bar, and the view keeps the last request it was handed.
 */
public class AdView extends View
{
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest)
    {
        // Only stores the request; the real AdView loads an ad.
        request = adRequest;
    }

    public AdRequest getRequest()
    {
        return request;
    }
}
