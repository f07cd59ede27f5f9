// Stand-in for the beacon scan service: beacons are a device that can't be had here, so it scans for nothing.
package com.ixnelio.android.services.ibeacon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.ixnelio.android.db.datastore.DataStoreSingleton;

public class BLEScanService extends Service {
    public static void startServiceConditionally(final Context context) {
        if (DataStoreSingleton.getInstance(context).getConfig(context).getJson().optBoolean("beacons")
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            context.startService(new Intent(context, BLEScanService.class));
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
