/*
 * Public holder pairing a context with a list of URLs; the constructor stores both references as
 * given.
 */
package xyz.synovan;

import android.content.Context;

import java.util.ArrayList;

public final class LoadParams {

    public Context context;
    public ArrayList<String> urls;

    public LoadParams(Context context
            , ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }
}
