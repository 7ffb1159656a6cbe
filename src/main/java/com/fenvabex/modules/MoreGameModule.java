/*
 * Bridges native messages to a more-games promotion: it shows and hides its button, opens its
 * dialog, tracks button clicks and impressions, and answers whether the promotion is loaded. The
 * constructor reads a channel name from app metadata, and for two audit channels native show
 * requests for the button and dialog are ignored and availability queries return the negative
 * answer. mForceHide lets Java callers keep the button hidden while native show requests still
 * record their parameters, which showMoreGameButton reuses. Activity lifecycle calls initialise
 * and load the ad on creation and forward resume, pause and destroy to it.
 */
package com.fenvabex.modules;

import android.content.Intent;
import android.util.Log;

import com.fenvabex.jni.ChannelUtils;
import com.fenvabex.libpromo.IPromoteAdListener;
import com.fenvabex.libpromo.PromoteMoreGameAd;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.utils.MetaDataUtils;

import wj.utils.WJUtils;

/**
 * High priority, so sortModulesMap places this module ahead of modules with lower or no priority.
 */
@ModulePriority(999)
public class MoreGameModule implements IModule {

    /**
     * Last visibility requested by native code, recorded even while mForceHide keeps the actual
     * button hidden.
     */
    private boolean mLastTimeIsVisible;                         // 上一次游戏按钮状态
    private boolean mForceHide;                                 // 是否强制隐藏更多游戏按钮
    /**
     * Parameters from the latest native show request, which showMoreGameButton passes again; null
     * before any such request.
     */
    private String mMoreGameShowParams;
    /**
     * Set when a native button-click message has already sent the click event, so the next dialog
     * request does not send it twice; cleared after each dialog show.
     */
    private boolean mMoreGameClickTracked;
    private boolean auditChannel;                               // 审核渠道

    public MoreGameModule() {
        String channel = MetaDataUtils.getStringValue(MetaDataUtils.KEY_FENVABEX_CHANNEL);
        // Constant-first equals, so a missing channel value gives false instead of an exception.
        auditChannel = "AUDIT".equals(channel) || "AIYOUXI".equals(channel);
    }

    /**
     * 游戏按钮状态
     */
    public boolean moreGameLastTimeIsVisible() {
        return mLastTimeIsVisible;
    }

    /**
     * 显示游戏按钮
     */
    public void showMoreGameButton() {
        // Clears the forced hide so later native show requests take effect again.
        mForceHide = false;
        PromoteMoreGameAd.getInstance().showMoreGameButton(mMoreGameShowParams);
    }


    /**
     * 隐藏游戏按钮
     */
    public void hideMoreGameButton() {
        // The button stays hidden across native show requests until showMoreGameButton is called.
        mForceHide = true;
        PromoteMoreGameAd.getInstance().hideMoreGameButton();
    }


    @Override
    public void onReceiveCppMessage(int messageID, String strMessage) {
        switch (messageID) {
            case WJUtils._ACTION_VOID_MOREGAME_SHOW_BUTTON:
                Log.d("WJUtilsAndroid", "MoreGame button shown.");
                if (!auditChannel) {
                    mLastTimeIsVisible = true;
                    mMoreGameShowParams = strMessage;
                    // Visibility and parameters are recorded even when forced hidden, so
                    // showMoreGameButton can restore the button with them.
                    if (!mForceHide) {
                        PromoteMoreGameAd.getInstance().showMoreGameButton(strMessage);
                    }
                }
                break;
            case WJUtils._ACTION_VOID_MOREGAME_HIDE_BUTTON:
                Log.d("WJUtilsAndroid", "MoreGame button hide.");
                if (!auditChannel) {
                    mLastTimeIsVisible = false;
                    PromoteMoreGameAd.getInstance().hideMoreGameButton();
                }
                break;
            case WJUtils._ACTION_VOID_MOREGAME_SHOW_DIALOG:
                Log.d("WJUtilsAndroid", "MoreGame dialog show.");
                if (!auditChannel) {       // 审核渠道不显示
                    // The click is tracked here only if no button-click message came before this
                    // dialog request.
                    if (!mMoreGameClickTracked) {   // 点击更多游戏图标的数据上报
                        PromoteTracker.trackMoreGameEntry().click().entry("moregame_butt_game_own").start();
                    }
                    PromoteMoreGameAd.getInstance().show();
                    mMoreGameClickTracked = false;
                }
                break;
            case WJUtils._ACTION_VOID_MOREGAME_BUTTON_CLICK:
                mMoreGameClickTracked = true;
                PromoteTracker.trackMoreGameEntry().click().entry("moregame_butt_game_own").start();
                break;
            case WJUtils._ACTION_VOID_MOREGAME_BUTTON_SHOW:
                PromoteTracker.trackMoreGameEntry().show().entry("moregame_butt_game_own").start();
                break;
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int messageID, String strMessage) {
        switch (messageID) {
            case WJUtils._ACTION_RETSTR_GET_MOREGAME_ENABLED:
                // Answers "1"/"0" while the next case answers the same rule as "Y"/"N"; audit
                // channels always get the negative value, and unknown IDs fall through to null.
                return auditChannel ? "0" : PromoteMoreGameAd.getInstance().isLoaded() ? "1" : "0";
            case ChannelUtils.ACTION_RETURN_STR_IS_ALLOW_MOREGAME:
                return auditChannel ? "N" : PromoteMoreGameAd.getInstance().isLoaded() ? "Y" : "N";
        }
        return null;
    }

    /**
     * 初始化更多游戏广告
     */
    @Override
    public void onActivityCreate() {
        Log.d("WJUtilsAndroid", "MoreGame ad create.");
        // Uses the Activity held by ModuleProvider, so that field has to be set before this
        // callback is dispatched.
        PromoteMoreGameAd.initMoreGameAd(ModuleProvider.get().getActivity());
        PromoteMoreGameAd.getInstance().loadAd();

        PromoteMoreGameAd.getInstance().setPromoteAdListener(new IPromoteAdListener.PromoteAdDefaultListener() {
            @Override
            public void onShown() {
                // 通知游戏层更多游戏已显示
                WJUtils.sendMessageToCppOnlyUnity(WJUtils._ACTION_VOID_CALLBACK_MOREGAME_SHOW, 0, "");
            }

            @Override
            public void onClose() {
                // 通知游戏层更多游戏已关闭
                WJUtils.sendMessageToCppOnlyUnity(WJUtils._ACTION_VOID_CALLBACK_MOREGAME_CLOSE, 0, "");
            }
        });
    }

    @Override
    public void onActivityResume() {
        PromoteMoreGameAd.getInstance().onResume();
    }

    @Override
    public void onActivityPause() {
        // Activity pause is forwarded to the ad as onStop.
        PromoteMoreGameAd.getInstance().onStop();
    }

    @Override
    public void onActivityDestroy() {
        PromoteMoreGameAd.getInstance().onDestroy();
    }

    @Override
    public void onApplicationCreate() {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
