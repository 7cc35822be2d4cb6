/*
 * Routes every link tapped in a WebView to an OnURLOverrideListener instead of loading it.
 * shouldOverrideUrlLoading returns true even with no listener, and an UnsupportedEncodingException
 * from the listener is only logged.
 */
package com.dorverix.anatomy;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;

public class WebViewClientManager extends WebViewClient {
    private OnURLOverrideListener mListener;

    public WebViewClientManager(OnURLOverrideListener listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mListener != null) {
            try {
                mListener.onURLOverridden(url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public interface OnURLOverrideListener {
        public void onURLOverridden(String url) throws UnsupportedEncodingException;
    }
}
