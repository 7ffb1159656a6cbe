// Stand-in for the maker's game-test console app (package com.fenvabex.gametest), which libgametest binds to:
// its service answers the test switches a tester sets in the console, kept in the console's preferences.
package com.fenvabex.gametest;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class GameTestService extends Service {
    public static final String PREFS = "game_test_console";
    public static final String KEY_ADMOB_TEST_ID = "enable_admob_test_id";
    public static final String KEY_AD_IDS_DIALOG = "enable_ad_ids_dialog";
    public static final String KEY_HUAWEI_IAP_TEST = "enable_huawei_iap_test";
    public static final String KEY_HUAWEI_IAP_TEST_AMOUNT = "huawei_iap_test_amount";

    @Override
    public IBinder onBind(Intent intent) {
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                switch (code) {
                    case 1:
                        reply.writeInt(sp.getBoolean(KEY_ADMOB_TEST_ID, false) ? 1 : 0);
                        return true;
                    case 2:
                        reply.writeInt(sp.getBoolean(KEY_AD_IDS_DIALOG, false) ? 1 : 0);
                        return true;
                    case 3:
                        reply.writeInt(sp.getBoolean(KEY_HUAWEI_IAP_TEST, false) ? 1 : 0);
                        return true;
                    case 4:
                        reply.writeString(sp.getString(KEY_HUAWEI_IAP_TEST_AMOUNT, "0.01"));
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
        };
    }
}
