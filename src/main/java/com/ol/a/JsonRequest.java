/*
 * Builds a GET URL from a base and a Bundle of parameters, then downloads its body on an AsyncTask
 * worker thread. onPostExecute hands the text to the listener on the main thread. Each task owns
 * its listener and URL and shares no state with others.
 */
package com.ol.a;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ol.launcher.diytheme.model.DIYIconPackJsonListener;
import com.ol.launcher.util.FileUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// fetches a config file off the main thread and hands its text, or null when the request fails, to the listener
public final class JsonRequest extends AsyncTask {
    private final DIYIconPackJsonListener mListener;
    private final String mUrl;

    private JsonRequest(DIYIconPackJsonListener listener, String url) {
        mListener = listener;
        mUrl = url;
    }

    public static void get(Context context, DIYIconPackJsonListener listener, String url, Bundle params) throws IOException {
        StringBuilder query = new StringBuilder(url);
        for (String key : params.keySet()) {
            // The first parameter gets '?' when the base has none, and later ones get '&'. For
            // example, base "/x" with a=1 and b=2 becomes "/x?a=1&b=2", though Bundle key order is
            // not fixed. String.valueOf turns a null value into the text "null".
            query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        new JsonRequest(listener, query.toString()).execute();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // Connect and read each give up after 15000 ms. The SocketTimeoutException that
            // follows is an IOException, so a stalled server also ends in null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return FileUtil.readString(connection.getInputStream());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Gets null for any failure or non-200 status, so the listener must handle null.
        mListener.onJsonSucceed((String) result);
    }
}
