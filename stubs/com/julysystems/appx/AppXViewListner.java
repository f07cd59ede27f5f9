// Stand-in for the AppX ad service, which is not rebuilt: its listener.
package com.julysystems.appx;

import android.view.View;

import org.json.JSONObject;

public interface AppXViewListner {
    void onFailure(String message, Exception e);

    void onFinishLoading(View view);

    void onReceiveCustomView(String placement, String content);

    void onReceiveCustomView(String placement, JSONObject content);
}
