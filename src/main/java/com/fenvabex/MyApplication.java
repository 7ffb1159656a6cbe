/*
 * Sets up the app, in its main process only. It reads channel and version data from the manifest
 * and installs an HTTPS client limited to listed hosts. It creates game modules from two fixed
 * classes plus tagged meta-data, and starts the analytics, ads, promotion and tracking libraries.
 * It then loads feature switches from an asset on a one-shot worker thread. The onCreate order
 * matters because module and library setup read the meta-data that initApplicationAttribute loads,
 * and the ModuleProvider singleton is shared with AppActivity.
 */
package com.fenvabex;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.channels.ChannelsFeature;
import com.fenvabex.libpromo.PromoteSDK;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.modules.MoreGameModule;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.JacksonUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MiitHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyApplication extends Application {
    /**
     * Also installed as the LogUtils tag in initLibrary.
     */
    public static final String TAG = "WJUtilsAndroid";
    /**
     * meta-data 中值为此标记的键会由 {@link ModuleProvider} 创建为游戏模块
     */
    private static final String GAME_MODULE_TAG = "game_module";

    private Handler workHandler;
    /**
     * Created in onCreate on the main thread, so getMainHandler returns null before that and in
     * non-main processes.
     */
    private Handler mainHandler;
    /**
     * Exists only to load the feature-switch asset once; the thread quits after that single task.
     */
    private HandlerThread workThread;

    /**
     * Exact host names the HTTP client may reach over TLS; matching is case-sensitive, with no
     * wildcards.
     */
    private static final String[] VERIFY_HOST_NAME_ARRAY = new String[]{
            "www.gamestudio.example", "track.gamestudio-cn.example", "mgapi.gamestudio-cn.example", "lbpurchase.gamestudio-cn.example",
            "gamepromote.gamestudio-cn.example", "iap.gamestudio-cn.example", "austatus.gamestudio-cn.example", "redeem.gamestudio.example",
            "version-upgrade.gamestudio-cn.example", "192.168.0.23", "review-status.example", "redeem.game-vendor.example", "track.stats-service.example", "ads-api.example"};
    /**
     * A host passes only if it is non-empty, appears verbatim in the list and also passes the
     * platform default verifier for the session, so a valid certificate for an unlisted host still
     * fails.
     */
    private static HostnameVerifier hostnameVerifier = (hostname, session) -> !TextUtils.isEmpty(hostname)
            && Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(hostname)
            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);

    /**
     * Loaded with meta-data in initApplicationAttribute and read again by initGameModule and
     * initLibrary, which therefore must run after it.
     */
    private ApplicationInfo applicationInfo;

    /**
     * Taken from manifest meta-data; stays null if the lookup throws.
     */
    public String currentChannel;
    public String currentUmengChannel;
    /**
     * getLongVersionCode on API 28 and above, the int versionCode widened below that; stays 0 if
     * the package lookup fails.
     */
    public long versionCode;
    public String versionName;

    public String getCurrentChannel() {
        return currentChannel;
    }

    public String getCurrentUmengChannel() {
        return currentUmengChannel;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Holds a default until the worker thread parses the asset; volatile makes the replacement
     * visible to other threads, which may read the default until then.
     */
    private volatile ChannelsFeature channelsFeature = new ChannelsFeature();

    public ChannelsFeature getGameFeatureSwitch() {
        return channelsFeature;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load during
        // startup.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Other app processes skip all setup, leaving handlers, modules and libraries
        // uninitialized there.
        if (!isMainProcess()) {
            return;
        }

        mainHandler = new Handler();
        ModuleProvider.get().application = this;

        // Attributes come first because every later step reads applicationInfo; the HTTP client is
        // configured before modules and libraries start.
        initApplicationAttribute();
        AppHelper.init(this);
        initNetworkModule();
        initGameModule();
        initLibrary();
        initGameFeatureSwitch();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        List<IModule> modules = ModuleProvider.get().getGameModules();
        // Forwards termination to every module the provider returns.
        for (IModule m : modules) m.onTerminate();
    }

    private void initLibrary() {
        LogUtils.getConfig().setLogTag(TAG);

        // 初始化MIIT library
        MiitHelper.init(this);

        //友盟statistics
        UMConfigure.init(this, 1, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        //设置app切换到后台的超时时长为120s
        MobclickAgent.setSessionContinueMillis(1_000L * 120);

        //AdManager library
        AdManager.setDebugModule(applicationInfo.metaData.getBoolean("debug.admanager"));
        // Each debug flag is read as a boolean meta-data key, false when absent, and set before
        // the matching init call.
        AdManager.init();

        //Promote library
        PromoteSDK.setDebugModule(applicationInfo.metaData.getBoolean("debug.promote"));
        PromoteSDK.init(this);

        //Track statistics
        FenvabexTracking.setDebugModule(applicationInfo.metaData.getBoolean("debug.track"));
        FenvabexTracking.init(this);
    }

    private void initGameFeatureSwitch() {
        // A dedicated thread keeps asset reading and JSON parsing off the main thread.
        workThread = new HandlerThread("GameApplication-work");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        workHandler.post(() -> {
            try (InputStream is = getAssets().open("game_switch.json");
                 BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder builder = new StringBuilder();
                String line;
                // Lines are joined without separators, which JSON tolerates because raw line
                // breaks can only be whitespace between tokens.
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                // Only a successful parse replaces the field; on IOException the initial
                // ChannelsFeature stays in use.
                channelsFeature = JacksonUtils.stringAsBean(builder.toString(), ChannelsFeature.class);
                Log.d(TAG, "Application init game feature switch success. ");
            } catch (IOException e) {
                Log.e(TAG, "Application init game feature switch failed, defaults are used.", e);
            } finally {
                // Quitting in finally ends the looper after this one task whether or not parsing
                // succeeded, so later posts to workHandler are not run.
                workThread.quit();
            }
        });
    }

    private void initApplicationAttribute() {
        /**
         *  channel
         */
        try {
            // GET_META_DATA populates metaData for these channel keys and the later module and
            // debug lookups; any exception leaves both channels null.
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            currentChannel = applicationInfo.metaData.getString("FENVABEX_CHANNEL");
            currentUmengChannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
        }

        /**
         * versionCode
         */
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private void initGameModule() {
        ModuleProvider provider = ModuleProvider.get();
        // The two fixed modules are requested before any tagged ones.
        provider.getGameModule(MainModule.class);
        provider.getGameModule(MoreGameModule.class);
        // Each meta-data entry whose value is the string game_module has its key passed to the
        // provider to create a module.
        for (String key : applicationInfo.metaData.keySet()) {
            Object obj = applicationInfo.metaData.get(key);
            if (obj instanceof String && GAME_MODULE_TAG.equals(obj)) {
                provider.getGameModule(key);
            }
        }
        // Sorted once every module is registered and before the list is fetched for
        // onApplicationCreate.
        provider.sortModulesMap();
        List<IModule> modules = provider.getGameModules();
        for (IModule m : modules) {
            m.onApplicationCreate();
        }
    }

    /**
     * 判断当前进程是否为主进程
     */
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        // Compares this pid's running process name with the app's manifest process name; a failed
        // name lookup yields false.
        return isPidOfProcessName(pid, getMainProcessName());
    }

    /**
     * 获取主进程的名称
     */
    public String getMainProcessName() {
        try {
            return getPackageManager().getApplicationInfo(this.getPackageName(), 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * pid 是否是processName 进程的 pid
     *
     * @param pid
     * @param processName
     * @return pid 是否是processName 进程的 pid
     */
    public boolean isPidOfProcessName(int pid, String processName) {
        if (processName == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // Decides at the first entry with this pid; if no entry has it, the result is false.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName.equals(processName);
            }
        }
        return false;
    }

    /**
     * 网络库初始化
     */
    private void initNetworkModule() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // Exactly one X509TrustManager is required, because the builder takes that single
            // manager alongside the socket factory.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Built on the same trust manager handed to the builder, so the socket factory and
            // certificate checks agree.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            HttpUtils.ClientBuilder builder = new HttpUtils.ClientBuilder();
            builder
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .hostnameVerifier(hostnameVerifier);
            HttpUtils.initClient(builder);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
