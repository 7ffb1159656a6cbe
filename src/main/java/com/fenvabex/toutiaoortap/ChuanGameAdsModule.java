/*
 * Connects the Chuan SJ ad SDK to the game's ad module hooks. At application start it initialises
 * the SDK and, if manifest metadata enables it, the toutiao log library. At activity creation it
 * installs default ad rules, caches the values AdManager then reports, builds the banner,
 * interstitial, rewarded, feed and promotional ad objects, and connects to the game test server.
 * Later show/hide hooks are gated by AdManager enable flags, a banner cooldown and an interstitial
 * exposure counter kept in AdsEventRecord. Results go to the native side through WJUtils. The show
 * methods dereference ad fields that are only assigned in onActivityCreate, so that must run
 * first.
 */
package com.fenvabex.toutiaoortap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvabex.ads.AbstractGameAdsModule;
import com.fenvabex.ads.InterstitialMultipleAd;
import com.fenvabex.ads.manager.AdManager;
import com.fenvabex.ads.manager.BannerRulesBean;
import com.fenvabex.ads.manager.InterstitialRulesBean;
import com.fenvabex.ads.manager.RewardedAdRulesBean;
import com.fenvabex.changsjads.ChanSJAds;
import com.fenvabex.changsjads.ChanSJID;
import com.fenvabex.changsjads.ChuanSJAdsVideoAd;
import com.fenvabex.changsjads.ChuanSJBanner;
import com.fenvabex.changsjads.ChuanSJInteraction;
import com.fenvabex.changsjads.ChuanSJInteractionAsVideo;
import com.fenvabex.changsjads.ChuanSJNativeExpressAd;
import com.fenvabex.changsjads.ChuanSjNativeInterstitial;
import com.fenvabex.libgametest.FenvabexGameTestServer;
import com.fenvabex.libgametest.ServiceConnectionListener;
import com.fenvabex.libpromo.IPromoteAdListener;
import com.fenvabex.libpromo.PromoteInterstitialAd;
import com.fenvabex.libtoutiaolog.LBTouTiaoLog;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.AdsEventRecord;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.NetworkUtils;

import wj.utils.WJUtils;

public class ChuanGameAdsModule extends AbstractGameAdsModule implements IPromoteAdListener, ServiceConnectionListener {

	private Activity mActivity;
	/**
	 * Taken from ModuleProvider when the module object is constructed, so it is available to
	 * initAdsSdk before any activity exists.
	 */
	private Application application = ModuleProvider.get().getApplication();

	private ChuanSJBanner mBanner;
	private ChuanSJAdsVideoAd mRewarded;
	private ChuanSJInteractionAsVideo mInteractionAsRewarded;
	private ChuanSJInteraction mVideoInter;
	private InterstitialMultipleAd mInter;
	private ChuanSjNativeInterstitial mNativeInter;
	private PromoteInterstitialAd promoInter;
	private ChuanSJNativeExpressAd mFeedList;

	//Client params
	private int promoAdShowTime;
	/**
	 * Compared directly against System.currentTimeMillis differences in showBanner.
	 */
	private long bannerShowInterval;
	private long bannerRefreshTime;
	private boolean isEnableBannerClickRefresh;
	private boolean isEnableRewardImmediately;

	/**
	 * Static and set once in initAdsSdk, so other classes can read it through isEnableToutiaoLog
	 * without a module instance.
	 */
	private static boolean enableToutiaoLog;
	public static boolean isEnableToutiaoLog() {
		return enableToutiaoLog;
	}

	@Override
	public void onApplicationCreate() {
		super.onApplicationCreate();
		initAdsSdk();
	}

	@Override
	public void onActivityCreate() {
		super.onActivityCreate();
		// mActivity must be set before connecting, because onConnected opens its dialog on this
		// activity.
		mActivity = ModuleProvider.get().getActivity();
		// Rules must be loaded before the banner is built, since bannerRefreshTime and the
		// click-refresh flag are passed into it below.
		initAdRules();
		//connect fenvabex game terminal libgametest
		if (!FenvabexGameTestServer.isConnected())
			FenvabexGameTestServer.connect(mActivity, this);
		else
			onConnected();

		// Runs whether or not the server was already connected; an existing connection calls
		// onConnected directly, so the ID dialog still appears.
		mBanner = new ChuanSJBanner(mActivity, ChanSJID.BANNER_ID, bannerRefreshTime);
		mBanner.setIsEnableBannerClickRefresh(isEnableBannerClickRefresh);

		mInter = new InterstitialMultipleAd();
		mVideoInter = new ChuanSJInteraction(mActivity, ChanSJID.INTER_ID);
		mNativeInter = new ChuanSjNativeInterstitial(mActivity, ChanSJID.NATIVE_INTER_ID);
		// The keys match the names in the default interstitial priority string "SDK_VIDEO|NATIVE".
		mInter.addAdElement("SDK_VIDEO", mVideoInter);
		mInter.addAdElement("NATIVE", mNativeInter);

		mRewarded = new ChuanSJAdsVideoAd(mActivity, ChanSJID.VIDEO_ID);
		mInteractionAsRewarded = new ChuanSJInteractionAsVideo(mActivity, ChanSJID.INTER_AS_VIDEO_ID);

		mFeedList = new ChuanSJNativeExpressAd(mActivity, ChanSJID.FEED_ADS);

		promoInter = new PromoteInterstitialAd(mActivity);
		promoInter.loadAd();
		promoInter.setPromoteAdListener(this);
	}

	private void initAdRules() {
		BannerRulesBean banner = new BannerRulesBean();
		banner.setBannerShowInterval(15);
		banner.setBannerRefreshInterval(10);
		banner.setEnableBannerClickRefresh(true);
		AdManager.get().setDefaultBannerRules(banner);

		InterstitialRulesBean interstitial = new InterstitialRulesBean();
		interstitial.setInterShowInterval(45);
		interstitial.setPromoteAdShowTime(6);
		interstitial.setInterRulesType("pro");
		interstitial.setInterVacancyValue(5);
		interstitial.setInterPriority("SDK_VIDEO|NATIVE");
		interstitial.setApiInterProbabilityValue(0);
		interstitial.setNativeInterProbabilityValue(15);
		interstitial.setSdkInterProbabilityValue(0);
		interstitial.setVideoInterProbabilityValue(15);
		AdManager.get().setDefaultInterstitialRules(interstitial);

		RewardedAdRulesBean rewarded = new RewardedAdRulesBean();
		rewarded.setEnableRewardImmediately(false);
		AdManager.get().setDefaultRewardedAdRules(rewarded);

		// Fields are read back through the AdManager getters rather than copied from the literals
		// above, so they hold whatever rules the manager reports.
		bannerRefreshTime = AdManager.get().getBannerRules().getBannerRefreshInterval();
		isEnableBannerClickRefresh = AdManager.get().getBannerRules().isEnableBannerClickRefresh();

		promoAdShowTime = AdManager.get().getInterstitialRules().getPromoteAdShowTime();
		bannerShowInterval = AdManager.get().getBannerRules().getBannerShowInterval();

		isEnableRewardImmediately = AdManager.get().getRewardedAdRules().isEnableRewardImmediately();
	}

	@Override
	public void onActivityResume() {
		super.onActivityResume();
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		if (mBanner != null)
			mBanner.destroyBanner();
		if (mFeedList != null)
			mFeedList.destroyFeedListAd();
		if (mInter != null)
			mInter.destroyInterstitial();
		// Called unconditionally, even when the connection attempt failed.
		FenvabexGameTestServer.disConnect(mActivity);
	}

	@Override
	protected void showInterstitial(int type) {

		// Types 0, 1 and 2 show nothing here; only other types reach the base implementation. The
		// exposure count below advances for every type, which drives the promo schedule.
		switch (type){
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			default:
				super.showInterstitial(type);
				break;
		}

		AdsEventRecord.get().recordAdExposureCount("interstitial");
	}

	@Override
	protected boolean isInterstitialReady() {
		if(!AdManager.get().isEnableInterstitialAd())
			return false;

		// mInter chooses among the SDK video and native elements registered in onActivityCreate.
		return mInter.isInterstitialReady();
	}

	@Override
	protected void showMonetizeInterstitial(int interType) {
		if(!AdManager.get().isEnableInterstitialAd())
			return;

		mInter.showInterstitial();
	}

	@Override
	protected boolean showPromoteInterstitial(int type) {
		// Shows on every promoAdShowTime-th exposure. With the default of 6, a count of 5 gives
		// (5+1) % 6 == 0, so the promo shows; a count of 6 gives 7 % 6 == 1, so it does not.
		boolean isNeedShow = (AdsEventRecord.get().getAdExposureCount("interstitial") + 1) % promoAdShowTime == 0;
		if (isNeedShow) {
			if (promoInter.isLoaded()) {
				promoInter.show();
				return true;
			}
			else
				promoInter.loadAd();
		}
		LogUtils.D("Promote inter isn't time to show.");

		return false;
	}

	@Override
	protected boolean isRewardedAdReady() {
		// && binds tighter than ||, so the interaction-as-video fallback counts as ready even
		// without an internet connection.
		return NetworkUtils.isInternetConnected() && mRewarded.isRewardedAdReady()
				|| mInteractionAsRewarded.isRewardedAdReady();
	}

	@Override
	protected void showRewardedAd() {
		if(isEnableRewardImmediately){
			// With immediate rewards on, start, reward and stop are sent in that order without
			// showing any ad, and the enable flag below is never checked.
			WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_START, 0, "3");
			WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_REWARD, 0, "3");
			WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_STOP, 0, "3");
			return;
		}
		if(!AdManager.get().isEnableRewardedAd())
			return;

		// The dedicated rewarded video is preferred; otherwise the interaction ad is used, and if
		// neither is ready the player gets a short toast.
		if (mRewarded.isRewardedAdReady())
			mRewarded.showRewardedAd();
		else if (mInteractionAsRewarded.isRewardedAdReady())
			mInteractionAsRewarded.showRewardedAd();
		else
			Toast.makeText(application, "暂无广告，请稍后再试。", Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void showBanner(String position) {

		if(!AdManager.get().isEnableBannerAd())
			return;

		// The cooldown passes once the current time minus bannerShowInterval reaches the last
		// banner exposure time. For example, with last exposure 1000 and interval 15, it passes
		// from time 1015 on.
		boolean isCdFinish = System.currentTimeMillis() - bannerShowInterval >= AdsEventRecord.get().getAdLastExposureTime("banner");
		if (isCdFinish) {
			LogUtils.D("Banner show start .......");
			mBanner.showBanner(position);
		}
		else {
			LogUtils.D("Monetize banner isn't cd finish.");
		}
	}

	@Override
	protected void hideBanner() {
		mBanner.hideBanner();
	}

	@Override
	protected boolean bannerIsShown() {
		return mBanner.isBannerShown();
	}

	@Override
	protected String getBannerSize() {
		if (mBanner != null && mBanner.isBannerShown()) {
			return mBanner.getBannerSize();
		}
		else {
			// With no visible banner, a fixed "{width,height}" string is returned: width 100 and
			// the pixel height of 50 dp.
			return "{" + 100 + "," + ConvertUtils.dip2px(50.0F) + "}";
		}
	}

	@Override
	protected void showFeedListAd(String position) {
		super.showFeedListAd(position);
		mFeedList.showFeedListAd(position);
	}

	@Override
	protected void hideFeedListAd() {
		super.hideFeedListAd();
		mFeedList.hideFeedListAd();
	}

	/**
	 * promo interstitial ad show callback
	 */
	@Override
	public void onShown() {
		// The promo callbacks are forwarded to native code only in Unity games; other games
		// receive nothing from them.
		if(GameUtils.isUnityGame())
			WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_INTERSTITIAL_START, "2");
	}
	@Override
	public void onClose() {
		if(GameUtils.isUnityGame())
			WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_INTERSTITIAL_STOP,"2");
	}
	@Override
	public void onClick() {
		if(GameUtils.isUnityGame())
			WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK,"2");
	}

	/**
	 * fenvabex game console callback
	 */
	@Override
	public void onConnected() {
		StringBuilder info = new StringBuilder();

		// The test-server flags are only gathered into one log line; only the AdIds dialog flag
		// changes behaviour, through showIdDialog.
		boolean enableAdmobTestId = FenvabexGameTestServer.enableAdmobTestId();
		info.append("enable AdmobTest: " + enableAdmobTestId + "\n");

		boolean enableAdIdsDialog = FenvabexGameTestServer.enableAdIdsDialog();
		info.append("enable AdIdsDialog: " + enableAdIdsDialog + "\n");

		boolean enableHuaweiIapTest = FenvabexGameTestServer.enableHuaweiIapTest();
		info.append("enable Huawei iap test: " + enableHuaweiIapTest + "\n");

		String amount = FenvabexGameTestServer.getHuaweiIAPTestAmount();
		info.append("huawei iap test amount: " + amount);

		LogUtils.I("ALL Builder Info :" + info);
		showIdDialog();
	}
	@Override
	public void onConnectFailed() {
		LogUtils.I("connect failed.");
	}

	private void showIdDialog(){
		// The flag is queried again here rather than reusing the value logged in onConnected.
		if(FenvabexGameTestServer.enableAdIdsDialog()){
			LogUtils.I("Show ID Dialog");
			String[] items ={
					"app id ："+ChanSJID.APP_ID,
					"splash id : " + ChanSJID.SPLASH_ID,
					"banner id : "+ChanSJID.BANNER_ID,
					"inter id : "+ChanSJID.INTER_ID,
					"video id : "+ChanSJID.VIDEO_ID,
					"native inter id : "+ChanSJID.NATIVE_INTER_ID,
					"feed id : "+ChanSJID.FEED_ADS
			};
			// The list only displays the configured IDs; tapping an item does nothing beyond the
			// dialog's default handling.
			new AlertDialog.Builder(mActivity).setIcon(com.fenvabex.changsjads.R.drawable.ic_launcher).setTitle("id 列表")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		}
	}

	//init toutiao ads sdk
	private void initAdsSdk() {

		// Runs from onApplicationCreate, so the SDK is ready before any activity builds ad
		// objects.
		ChanSJAds.init(application.getApplicationContext(), false);

		String enable = MetaDataUtils.getValueCaseToString("mlfx_enable_toutiaolog");
		if(TextUtils.isEmpty(enable)){
			enableToutiaoLog = false;
			LogUtils.W("{mlfx_enable_toutiaolog} param isn't configuration. default disable toutiaolog.");
		}else {
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other
			// non-empty value disables the log.
			enableToutiaoLog = Boolean.parseBoolean(enable);
			LogUtils.D("toutiaolog is " + (enableToutiaoLog ? "enable" : "disable"));
		}
		if(enableToutiaoLog)
			LBTouTiaoLog.init(application.getApplicationContext());

		// Registers the SDK's full-screen video and web activities so that AppHelper hides the
		// navigation bar while they are shown.
		AppHelper.addNeedHideNavigationBarClass("com.bytedance.sdk.openadsdk.activity.base.TTRewardExpressVideoActivity",
				"com.bytedance.sdk.openadsdk.activity.base.TTFullScreenExpressVideoActivity",
				"com.bytedance.sdk.openadsdk.activity.base.TTVideoWebPageActivity",
				"com.bytedance.sdk.openadsdk.activity.base.TTWebPageActivity",
				"com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity");
	}
}
