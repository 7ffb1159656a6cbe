/*
 * Binds to a service in a separate console package, if installed, and on connection reads four
 * test settings from it through raw Binder transactions, keeping them in static fields shared by
 * the whole process. connect reports failure at once when the service is missing or cannot be
 * bound, otherwise it reports when the connection arrives. Each getter answers only while
 * connected, so values left over after a disconnect read as off or null.
 */
package com.fenvabex.libgametest;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.fenvabex.utils.LogUtils;

/**
 * 连接游戏测试控制台（测试人员手机上安装的控制台应用），读取其中设置的测试开关
 */
public final class FenvabexGameTestServer {
    private static final String CONSOLE_PACKAGE = "com.fenvabex.gametest";
    private static final String CONSOLE_SERVICE = "com.fenvabex.gametest.GameTestService";

    /**
     * Transaction codes sent to the console; each read sends an empty request and reads the reply.
     */
    private static final int TRANSACTION_ADMOB_TEST_ID = 1;
    private static final int TRANSACTION_AD_IDS_DIALOG = 2;
    private static final int TRANSACTION_HUAWEI_IAP_TEST = 3;
    private static final int TRANSACTION_HUAWEI_IAP_TEST_AMOUNT = 4;

    private static ServiceConnection sConnection;
    private static boolean sConnected;
    private static boolean sEnableAdmobTestId;
    private static boolean sEnableAdIdsDialog;
    private static boolean sEnableHuaweiIapTest;
    private static String sHuaweiIapTestAmount;

    private FenvabexGameTestServer() {
    }

    public static void connect(Context context, ServiceConnectionListener listener) {
        Intent intent = new Intent().setClassName(CONSOLE_PACKAGE, CONSOLE_SERVICE);
        // A null resolve means no such service is installed, so nothing is bound.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            LogUtils.D("Game test console isn't installed.");
            listener.onConnectFailed();
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // The console answers 1 for an enabled switch; any other int counts as off.
                    sEnableAdmobTestId = readInt(service, TRANSACTION_ADMOB_TEST_ID) == 1;
                    sEnableAdIdsDialog = readInt(service, TRANSACTION_AD_IDS_DIALOG) == 1;
                    sEnableHuaweiIapTest = readInt(service, TRANSACTION_HUAWEI_IAP_TEST) == 1;
                    sHuaweiIapTestAmount = readString(service, TRANSACTION_HUAWEI_IAP_TEST_AMOUNT);
                    // sConnected is set only after all four reads succeed, so a failed read leaves
                    // it as it was and no success is reported.
                    sConnected = true;
                    listener.onConnected();
                } catch (RemoteException | NullPointerException e) {
                    LogUtils.W("Read game test console failed: " + e);
                    listener.onConnectFailed();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the flag is cleared; stored values stay but the getters stop returning
                // them.
                sConnected = false;
            }
        };
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // The connection is kept only when binding starts, so disConnect unbinds only what was
            // bound.
            sConnection = connection;
        } else {
            listener.onConnectFailed();
        }
    }

    public static boolean isConnected() {
        return sConnected;
    }

    public static void disConnect(Context context) {
        if (sConnection != null) {
            context.unbindService(sConnection);
            sConnection = null;
        }
        // The flag is cleared even when no connection was stored.
        sConnected = false;
    }

    public static boolean enableAdmobTestId() {
        return sConnected && sEnableAdmobTestId;
    }

    public static boolean enableAdIdsDialog() {
        return sConnected && sEnableAdIdsDialog;
    }

    public static boolean enableHuaweiIapTest() {
        return sConnected && sEnableHuaweiIapTest;
    }

    public static String getHuaweiIAPTestAmount() {
        return sConnected ? sHuaweiIapTestAmount : null;
    }

    private static Parcel transact(IBinder service, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes a blocking call that waits for the reply.
            service.transact(code, data, reply, 0);
            // The reply parcel goes back to the caller, which must recycle it; only the request is
            // recycled here.
            return reply;
        } finally {
            data.recycle();
        }
    }

    private static int readInt(IBinder service, int code) throws RemoteException {
        Parcel reply = transact(service, code);
        int value = reply.readInt();
        reply.recycle();
        return value;
    }

    private static String readString(IBinder service, int code) throws RemoteException {
        Parcel reply = transact(service, code);
        String value = reply.readString();
        reply.recycle();
        return value;
    }
}
