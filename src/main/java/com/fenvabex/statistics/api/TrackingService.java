/*
 * Collects app analytics events and posts them as signed JSON to a tracking server. Public methods
 * and Activity lifecycle callbacks each fill a request bean with app id, channel, version, local
 * time and time zone, then pass it to getDeviceIdAndDoTrack. That method adds a group id and a
 * device id off the main thread, then posts to one of three endpoint paths. The constructor must
 * run first: it reads package data, the stored session counter and the first-run flag from the
 * "track" preferences, registers for lifecycle callbacks and sends the launch event. Install,
 * active and session events are raised only for the activity class checked by isAppActivity.
 */
package com.fenvabex.statistics.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.bean.AdTrackReqBean;
import com.fenvabex.statistics.bean.BaseTrackReqBean;
import com.fenvabex.statistics.bean.UserTrackReqBean;
import com.fenvabex.statistics.exception.FenvabexTrackException;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.JacksonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.HttpException;

/**
 * Registered on the Application in its constructor, so one instance receives callbacks for every
 * activity. While forceGroup is set and groupId is still -1, each event waits four seconds before
 * it is built.
 */
public class TrackingService implements Application.ActivityLifecycleCallbacks{

    private static final String TAG = "fenvabex-statistics";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** track appKey */
    private String mAppKey;
    /** appId = package name of context */
    private String mAppId;
    /** App version name */
    private String mVersion;
    /** Distribution channel */
    private String mChannel;
    private static final String CHANNEL_KEY = "FENVABEX_CHANNEL";
    private static final String CHANNEL_GOOGLE_PLAY = "GOOGLE_PLAY";
    private String mHostUrl;
    private SimpleDateFormat mTimeFormat;
    private Context mContext;
    /**
     * -1 means not yet loaded from preferences. sessionIn and sessionOut events carry this
     * counter; the other user events send -1.
     */
    private int mSessionFlag = -1;
    private static final String KEY_SESSION_FLAG = "sessionId";
    private static final String KEY_SIGN = "sign";
    /**
     * A resume counts as a new session only when more than this many milliseconds have passed
     * since the last pause.
     */
    private long mSessionContinueMillis = 60000;//60秒
    private static final String KEY_FIRST_PLAY = "first_play";
    private SharedPreferences mSharedPreference;
    private boolean mFirstPlay;
    /**
     * Zero until the first pause, so the first resume compares the current epoch time against 0,
     * always exceeds the limit and opens a new session.
     */
    private long mPauseTime;
    private static final String JOIN_PRE ="/event_pre";
    private static final String JOIN_CUSTOM ="/event_custom";
    private static final String JOIN_PROMO ="/promo";
    private String mTimeZone;
    private boolean forceGroup;
    private int groupId;
    /**
     * Bound to the constructing thread's Looper; the no-argument Handler constructor throws if
     * that thread has none, so the service has to be built on a looper thread such as the main
     * thread.
     */
    private Handler trackHandler = new Handler();

    public TrackingService(Context context, String appKey, int groupId, boolean forceGroup, boolean useTestHost) {
        mHostUrl = useTestHost ?
                "http://192.168.0.23:28080/log_entry"
                : "https://track.stats-service.example/v2";
        mAppKey = appKey;
        this.groupId = groupId;
        this.forceGroup = forceGroup;
        // Stored as the application context; the cast to Application during callback registration
        // relies on this.
        mContext = context.getApplicationContext();
        mTimeFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        mSharedPreference = mContext.getSharedPreferences("track", Context.MODE_PRIVATE);
        mFirstPlay = mSharedPreference.getBoolean(KEY_FIRST_PLAY, true);
        getTimezone();
        // Runs before callbacks are registered, so an empty key makes construction fail with
        // nothing registered or sent.
        checkAppKey();
        getAppParam();
        getSessionFlag();
        ((Application) mContext).registerActivityLifecycleCallbacks(this);
        // getDeviceIdAndDoTrack reads groupId only when it runs, so a value passed to setGroupId
        // within the four-second delay is attached to the launch event.
        if (forceGroup && groupId == -1) {
            trackHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    trackLauncher();
                }
            }, 4000);
        } else {
            trackLauncher();
        }
    }

    private void getTimezone() {
        try {
            TimeZone defZone = TimeZone.getDefault();
            // Uses the short name, in its daylight variant when daylight time is in effect now. On
            // any failure mTimeZone stays null and every event carries a null zone.
            mTimeZone = defZone.getDisplayName(defZone.inDaylightTime(new Date()), TimeZone.SHORT);
        } catch (AssertionError | Exception e) {
        }
    }

    /**
     * Takes effect on the next resume, which compares it against the time since the last pause.
     */
    public void setSessionContinueMillis(long sessionContinueMillis) {
        this.mSessionContinueMillis = sessionContinueMillis;
    }

    /**
     * track purchase event
     *
     * @param currency     currency
     * @param purchaseCost cost
     * @param purchaseItem item
     */
    public void trackPurchase(String currency, double purchaseCost, String purchaseItem) {
        UserTrackReqBean trackReqBean = new UserTrackReqBean();
        trackReqBean.setAppId(mAppId);
        trackReqBean.setChannel(mChannel);
        trackReqBean.setLocalTime(mTimeFormat.format(new Date()));
        trackReqBean.setLocalTimeZone(mTimeZone);
        trackReqBean.setDeviceType("Android");
        trackReqBean.setVersion(mVersion);
        trackReqBean.setSessionFlag(-1);
        trackReqBean.setActionType("purchase");
        trackReqBean.setCurrency(currency);
        trackReqBean.setPurchaseCost(purchaseCost);
        trackReqBean.setPurchaseItem(purchaseItem);
        getDeviceIdAndDoTrack(JOIN_PRE, trackReqBean);
    }

    /**
     * track custom event
     *
     * @param customEvent custom event
     */
    public void trackCustomEvent(boolean isTaoPocket, boolean custom, String customEvent, String... values) {
        UserTrackReqBean trackReqBean = new UserTrackReqBean();
        trackReqBean.setAppId(mAppId);
        trackReqBean.setChannel(mChannel);
        trackReqBean.setLocalTime(mTimeFormat.format(new Date()));
        trackReqBean.setLocalTimeZone(mTimeZone);
        trackReqBean.setDeviceType("Android");
        // When isTaoPocket is true, actionSource is "tp_pay"; otherwise it is null.
        trackReqBean.setActionSource(isTaoPocket ? "tp_pay" : null);
        trackReqBean.setVersion(mVersion);
        trackReqBean.setSessionFlag(-1);
        // With custom true, the name goes in customEvent under action type "custom" and is posted
        // to /event_custom. Otherwise the name itself becomes the action type, posted to
        // /event_pre.
        if (custom) {
            trackReqBean.setActionType("custom");
            trackReqBean.setCustomEvent(customEvent);
        } else trackReqBean.setActionType(customEvent);
        if (values != null && values.length > 0) {
            try {
                // Values map by position to setV1 through setV8 via reflection, so at most eight
                // are used and any beyond that are ignored. For ("a","b") this calls setV1("a")
                // and setV2("b"). A missing setter ends the loop with a logged stack trace,
                // leaving the later values unset.
                for (int i = 0; i < values.length && i <= 7; i++) {
                    Method method = trackReqBean.getClass().getMethod("setV" + (i + 1), String.class);
                    method.invoke(trackReqBean, values[i]);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        getDeviceIdAndDoTrack(custom ? JOIN_CUSTOM : JOIN_PRE, trackReqBean);
    }

    /**
     * track launch event
     */
    private void trackLauncher() {
        UserTrackReqBean trackReqBean = new UserTrackReqBean();
        trackReqBean.setAppId(mAppId);
        trackReqBean.setChannel(mChannel);
        trackReqBean.setLocalTime(mTimeFormat.format(new Date()));
        trackReqBean.setLocalTimeZone(mTimeZone);
        trackReqBean.setDeviceType("Android");
        // Launch and active events are the only ones that also carry the device model and OS
        // version.
        trackReqBean.setDeviceModel(Build.MODEL);
        trackReqBean.setOsVersion(Build.VERSION.RELEASE);
        trackReqBean.setVersion(mVersion);
        trackReqBean.setActionType("launch");
        trackReqBean.setSessionFlag(-1);
        getDeviceIdAndDoTrack(JOIN_PRE, trackReqBean);
    }

    /**
     * track active event
     */
    private void trackActive() {
        UserTrackReqBean trackReqBean = new UserTrackReqBean();
        trackReqBean.setAppId(mAppId);
        trackReqBean.setChannel(mChannel);
        trackReqBean.setLocalTime(mTimeFormat.format(new Date()));
        trackReqBean.setLocalTimeZone(mTimeZone);
        trackReqBean.setDeviceType("Android");
        trackReqBean.setDeviceModel(Build.MODEL);
        trackReqBean.setOsVersion(Build.VERSION.RELEASE);
        trackReqBean.setVersion(mVersion);
        trackReqBean.setSessionFlag(-1);
        // mFirstPlay is read from preferences with a default of true, so the first active event
        // ever sent on this install is labelled "install". The flag is written false before the
        // request goes out, so a failed post is never resent as an install.
        if (mFirstPlay) {
            //first active app, mean install app.
            trackReqBean.setActionType("install");
            mFirstPlay = false;
            mSharedPreference.edit().putBoolean(KEY_FIRST_PLAY, false).apply();
        } else {
            trackReqBean.setActionType("active");
        }
        getDeviceIdAndDoTrack(JOIN_PRE, trackReqBean);
    }

    /**
     * track session event
     *
     * @param in is session start or end flag, true mean start,fasle mean end.
     */
    private void trackSession(boolean in) {
        UserTrackReqBean trackReqBean = new UserTrackReqBean();
        trackReqBean.setAppId(mAppId);
        trackReqBean.setChannel(mChannel);
        trackReqBean.setLocalTime(mTimeFormat.format(new Date()));
        trackReqBean.setLocalTimeZone(mTimeZone);
        trackReqBean.setDeviceType("Android");
        trackReqBean.setVersion(mVersion);
        trackReqBean.setSessionFlag(mSessionFlag);
        // Carries mSessionFlag, so a sessionIn and the following sessionOut share one counter
        // value unless a new session starts between them.
        trackReqBean.setActionType(in ? "sessionIn" : "sessionOut");
        getDeviceIdAndDoTrack(JOIN_PRE, trackReqBean);
    }

    /**
     * track outer ad event
     *
     * @param adShowType    ad show type
     */
    public void trackOuterAdEvent(String actionType, String adShowType) {
        AdTrackReqBean trackReqBean = new AdTrackReqBean();
        trackReqBean.setAppId(mAppId);
        trackReqBean.setDeviceType("Android");
        trackReqBean.setChannel(mChannel);
        trackReqBean.setVersion(mVersion);
        trackReqBean.setActionType(actionType);
        // Ad events go to /promo and carry no session flag, device model or OS version.
        trackReqBean.setAdSource("outer");
        trackReqBean.setAdShowType(adShowType);
        trackReqBean.setLocalTime(mTimeFormat.format(new Date()));
        trackReqBean.setLocalTimeZone(mTimeZone);
        getDeviceIdAndDoTrack(JOIN_PROMO, trackReqBean);

    }

    /**
     * track inner ad event
     */
    public void trackInnerPromo(PromoTrackParameters parameters) {
        AdTrackReqBean trackReqBean = new AdTrackReqBean();
        trackReqBean.setAppId(mAppId);
        trackReqBean.setDeviceType("Android");
        trackReqBean.setChannel(mChannel);
        trackReqBean.setVersion(mVersion);
        // Slot values are read from the parameters' extra data under the keys "position",
        // "picture.ids", "location" and "video.ids". A key with no value is passed through as
        // returned.
        trackReqBean.setPromotedAppId(parameters.getAdAppId());
        trackReqBean.setAdSource(parameters.getPromoType());
        trackReqBean.setActionType(parameters.getAction());
        trackReqBean.setAdShowType(parameters.getExtData("position"));
        trackReqBean.setPictureId(parameters.getExtData("picture.ids"));
        trackReqBean.setAdLocation(parameters.getExtData("location"));
        trackReqBean.setVideoId(parameters.getExtData("video.ids"));
        trackReqBean.setLocalTime(mTimeFormat.format(new Date()));
        trackReqBean.setLocalTimeZone(mTimeZone);
        getDeviceIdAndDoTrack(JOIN_PROMO, trackReqBean);
    }

    /**
     * track inner ad event
     *
     * @param promotedAppId promoted app id.
     * @param actionType    action type.
     * @param adShowType    ad show type.
     * @param adLocation    ad location.
     * @param pictureId     picture id.
     */
    @Deprecated
    public void trackInnerPromo(String promotedAppId, String adSource, String actionType, String pictureId, String adShowType, String adLocation) {
        // Does the same as the PromoTrackParameters overload, but with explicit arguments and no
        // video id.
        AdTrackReqBean trackReqBean = new AdTrackReqBean();
        trackReqBean.setAppId(mAppId);
        trackReqBean.setDeviceType("Android");
        trackReqBean.setChannel(mChannel);
        trackReqBean.setVersion(mVersion);
        trackReqBean.setPromotedAppId(promotedAppId);
        trackReqBean.setAdSource(adSource);
        trackReqBean.setActionType(actionType);
        trackReqBean.setAdShowType(adShowType);
        trackReqBean.setPictureId(pictureId);
        trackReqBean.setAdLocation(adLocation);
        trackReqBean.setLocalTime(mTimeFormat.format(new Date()));
        trackReqBean.setLocalTimeZone(mTimeZone);
        getDeviceIdAndDoTrack(JOIN_PROMO, trackReqBean);
    }

    private void getDeviceIdAndDoTrack(final String joinUrl, final BaseTrackReqBean trackReqBean) {
        // A groupId of -1 means no group, and the field is then left unset on the bean.
        if (groupId != -1) {
            trackReqBean.setGroupId(groupId);
        }
        Observable.just(trackReqBean)
                .map(new Function<BaseTrackReqBean, BaseTrackReqBean>() {
                    @Override
                    public BaseTrackReqBean apply(BaseTrackReqBean bean) throws Exception {
                        // Runs on the single-thread scheduler, which keeps the device id lookup
                        // off the main thread. Channel GOOGLE_PLAY uses the Google Play based id;
                        // any other channel, or a null one, uses getDeviceIdentifiers.
                        if (CHANNEL_GOOGLE_PLAY.equals(mChannel)) {
                            bean.setUdid(DeviceUtils.getDeviceIdByGooglePlay(mContext));
                        } else bean.setUdid(DeviceUtils.getDeviceIdentifiers());
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseTrackReqBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final BaseTrackReqBean trackBean) {
                        // Back on the main thread. The bean is serialized after the udid is set,
                        // so the signature covers the exact body that is sent.
                        String url = mHostUrl + joinUrl;
                        String jsonStr = JacksonUtils.beanAsString(trackBean);
                        // The same JSON string is both signed and posted, so the sign header and
                        // the body match byte for byte.
                        String sign = signParam(jsonStr);

                        HttpRequest trackRequest = new HttpRequest.ClientBuilder()
                                .addHeaderParams(KEY_SIGN, sign)
                                .addBodyParams(jsonStr)
                                .build();
                        HttpUtils.getInstance().post(this, url, trackRequest, new StringCallback() {
                            @Override
                            public void onFailure(Throwable e) {
                                // HTTP errors are logged by status code, other errors by message.
                                if (e != null) {
                                    if (e instanceof HttpException) {
                                        Log.e(TAG, "Track failed. Join = " + joinUrl + " | "
                                                + "actionType = " + trackReqBean.getActionType() + " | msg = " + ((HttpException) e).code());
                                    } else {
                                        Log.e(TAG, "Track failed. Join = " + joinUrl + " | "
                                                + "actionType = " + trackReqBean.getActionType() + " | msg = " + e.getMessage());
                                    }
                                } else {
                                    Log.e(TAG, "Track failed. Join = " + joinUrl + " | "
                                            + "actionType = " + trackReqBean.getActionType() + " | msg = " + null);
                                }
                            }

                            @Override
                            public void onSuccess(String res) {
                                Log.i(TAG, "Track success. ActionType = " + trackReqBean.getActionType() + " | uid = " + trackBean.getUdid());
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Track failed. Join = " + joinUrl + " | "
                                + "actionType = " + trackReqBean.getActionType() + " | msg = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * check track appKey
     */
    private void checkAppKey() {
        // A null appKey throws NullPointerException here, before the explicit exception can be
        // raised.
        if (mAppKey.isEmpty())
            throw new FenvabexTrackException("appKey is invalid.");
        Log.d(TAG, "app key is set");
    }

    /**
     * get appId and version,channel from package context.
     */
    private void getAppParam() {
        mAppId = mContext.getPackageName();
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(mAppId, 0);
            ApplicationInfo applicationInfo = manager.getApplicationInfo(mAppId, PackageManager.GET_META_DATA);
            // If the package lookup fails, mVersion and mChannel stay null and are sent as null in
            // every event.
            if (packageInfo != null) mVersion = packageInfo.versionName;
            // The channel comes from the manifest meta-data key FENVABEX_CHANNEL and is null when
            // that key is absent.
            if (applicationInfo.metaData != null) mChannel = applicationInfo.metaData.getString(CHANNEL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * update sessionId
     */
    private void updateSessionFlag() {
        // Reloads the counter from preferences if it was never loaded, then increments and
        // persists it, so it survives restarts. For example, a stored 4 becomes 5 on the first
        // resume after launch.
        if (mSessionFlag == -1) getSessionFlag();
        mSessionFlag += 1;
        mSharedPreference.edit().putInt(KEY_SESSION_FLAG, mSessionFlag).apply();
    }

    /**
     * get local sessionId
     */
    private void getSessionFlag() {
        mSessionFlag = mSharedPreference.getInt(KEY_SESSION_FLAG, 0);
    }

    /**
     * sign request param
     *
     * @param jsonParam request
     * @return param signature
     */
    private String signParam(String jsonParam) {
        try {
            // The app key is appended to the JSON before hashing, so the digest depends on both.
            String signJson = jsonParam + mAppKey;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(signJson.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits: 0x0A gives "a", which is padded to
                // "0a". The 16-byte MD5 digest therefore always yields 32 characters.
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    builder.append(0);
                }
                builder.append(str);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable; the sign header then gets null.
        return null;
    }

    private boolean isAppActivity(Object appActivity) {
        try {
            // Compares the exact class, so subclasses do not match. If the class is absent, every
            // call returns false and no install, active or session events are sent.
            Class<?> appClazz = Class.forName("com.fenvabex.AppActivity");
            if (appActivity.getClass() == appClazz) return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each creation of the matching activity sends an active event, or an install event the
        // first time.
        if (isAppActivity(activity)) {
            if (forceGroup && groupId == -1) {
                trackHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackActive();
                    }
                }, 4000);
            } else {
                trackActive();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isAppActivity(activity)) {
            long currentTime = System.currentTimeMillis();
            // With the default of 60000, a pause at t followed by a resume at t+30 s keeps the
            // counter, while a resume at t+90 s increments it.
            if ((currentTime - mPauseTime) > mSessionContinueMillis) {
                updateSessionFlag();
            }
            if (forceGroup && groupId == -1) {
                trackHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackSession(true);
                    }
                }, 4000);
            } else {
                trackSession(true);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isAppActivity(activity)) {
            // Recorded before the sessionOut is sent, so the next resume measures its gap from
            // this pause.
            mPauseTime = System.currentTimeMillis();
            if (forceGroup && groupId == -1) {
                trackHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackSession(false);
                    }
                }, 4000);
            } else {
                trackSession(false);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops every delayed event still pending on the handler, whether a launch, active or
        // session event.
        if (isAppActivity(activity)) trackHandler.removeCallbacksAndMessages(null);
    }

    public void setGroupId(int groupId) {
        // Applies to events built after this call, including ones delayed by four seconds that
        // have not yet run.
        this.groupId = groupId;
    }
}
