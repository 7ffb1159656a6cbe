/*
 * Base purchase module that takes numbered actions from the native game layer and routes them to
 * overridable hooks, most of which do nothing by default. A subclass overrides only the hooks its
 * store needs. The only_iap_module metadata flag, read once when an instance is created, gates the
 * rewarded-ad fallback and the fixed answers of onReceiveCppMessageAndReturn.
 */
package com.fenvabex.iap;

import android.content.Intent;

import com.fenvabex.modules.IModule;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.ToastUtils;

public abstract class AbstractGameIapModule implements IModule {

    /**
     * Evaluated once per instance at construction and never updated afterwards.
     */
    private boolean onlyIap = MetaDataUtils.getBooleanValue("only_iap_module");

    /**
     * 获取内购相关的规则
     */
    public PurchaseRule getRule() {
        return PurchaseRule.getInstance();
    }

    @Override
    public void onReceiveCppMessage(int action, String param) {
        // Unlisted actions are ignored; param is passed on only to the purchase and sign-in hooks.
        switch (action) {
            case 11: {
                doPurchase(param);
                break;
            }
            case 115: {
                showSignInButton(param);
                break;
            }
            case 116: {
                hideSignInButton(param);
                break;
            }
            case 137: {
                checkUnFinishOrder();
                break;
            }
            // Action 51 does nothing unless onlyIap is set; then the default hook shows a toast
            // saying no ad is available yet.
            case 51: {
                if (onlyIap) {
                    reviewChannelRewardedAction();
                }
                break;
            }
            // Action 16 has an effect only if a subclass overrides both hooks, since
            // enableCustomExitDialog returns false here.
            case 16: {
                if (enableCustomExitDialog()){
                    showCustomExitDialog();
                }
                break;
            }
            case 7000:{
                openCasualGamesPage();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int action, String param) {
        // When onlyIap is false, every action returns null; when it is true, any action outside
        // the listed ones still returns null.
        if (onlyIap) {
            switch (action) {
                case 36:
                case 57:
                    return "N";
                case 52:
                case 118:
                    return "0";
                case 102:
                    return "{0,0}";
            }
        }
        return null;
    }

    /* ------------------------ Inherit Methods ---------------------- */

    protected boolean enableCustomExitDialog() {
        return false;
    }

    protected void openCasualGamesPage(){};

    protected void showCustomExitDialog() {};

    protected void reviewChannelRewardedAction() {
        ToastUtils.show("暂无广告，请稍后再试");
    }

    protected void doPurchase(String param) {
    }

    protected void hideSignInButton(String param) {
    }

    protected void showSignInButton(String param) {
    }

    protected void checkUnFinishOrder() {

    }

    @Override
    public void onApplicationCreate() {

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onTerminate() {

    }
}
