// Stand-in for the AppX ad SDK (an ad service, not rebuilt here): the listener a host screen implements.
package com.julysystems.appx;

import android.view.View;

import org.json.JSONObject;

public interface AppXViewListner {
    void onFailure(String message, Exception e);

    void onFinishLoading(View view);

    void onReceiveCustomView(String placement, String content);

    void onReceiveCustomView(String placement, JSONObject content);
}
