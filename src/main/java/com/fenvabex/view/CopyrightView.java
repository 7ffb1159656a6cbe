package com.fenvabex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvabex.channels.Channels;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.ResourcesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class CopyrightView extends FrameLayout {
    /**
     * Set by show(); hide() measures the elapsed display time from it.
     */
    private long showTime;
    /**
     * True when the game_orientation meta-data is landscape or sensorLandscape. It selects the
     * land or port splash image and the larger text sizes.
     */
    private boolean landscape;
    private boolean enableHealthAdvice;
    private boolean enablePublicationInfo;

    /**
     * Text sizes in sp, set in initView by orientation: 11 landscape or 9 portrait for the code
     * lines, 14 or 12 for the health advice.
     */
    private float codeTxtSize;
    private float healthTxtSize;
    /**
     * Parent this view adds itself to in show() and is removed from in hide().
     */
    private ViewGroup mRootViewGroup;

    public CopyrightView(Context context, ViewGroup parentViewGroup) {
        super(context);
        mRootViewGroup = parentViewGroup;

        try {
            // Only NameNotFoundException is handled. When it occurs, all three flags keep their
            // false defaults, which gives a portrait splash with no advice or publication text.
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String gameOrientation = app.metaData.getString("game_orientation");
            enableHealthAdvice = app.metaData.getBoolean("enable_health_advice");
            enablePublicationInfo = app.metaData.getBoolean("enable_publication_info");

            landscape = "landscape".equals(gameOrientation) || "sensorLandscape".equals(gameOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setTag("logo_view");
        // initView uses landscape and builds the advice frame, which reads both flags and the text
        // sizes, so it has to run after the meta-data reads.
        initView();
    }

    public void show() {
        // Fills the parent and starts the display clock used by hide().
        mRootViewGroup.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showTime = System.currentTimeMillis();
    }

    public void hide() {
        // Does nothing unless this view is currently a child of the parent.
        if (mRootViewGroup.indexOfChild(this) != -1) {
            long useTime = System.currentTimeMillis() - showTime;
            final long logoTime = 3000;

            // Keeps the splash up for about 3000 ms in total: after 1000 ms shown, removal is
            // delayed another 2000 ms. From 2800 ms elapsed onward it is removed at once.
            if (useTime < logoTime - 200) {
                postDelayed(() -> mRootViewGroup.removeView(CopyrightView.this), logoTime - useTime);
            } else {
                mRootViewGroup.removeView(CopyrightView.this);
            }
        }
    }

    private static final String SEP_CODE = " ";   // 编号之间的间隔
    /**
     * Fixed two-line health advice text, shown only when enable_health_advice is set.
     */
    private static final String STR_HEALTH = "抵制不良游戏 拒绝盗版游戏 注意自我保护 谨防受骗上当\n适度游戏益脑 沉迷游戏伤身 合理安排时间 享受健康生活";
    /**
     * Resolves the splash drawable and sets both text sizes before creating the advice frame,
     * which reads them in its constructor.
     */
    private void initView() {
        StringBuilder drawableName = new StringBuilder();
        // Base name is splash_land or splash_port.
        drawableName.append("splash").append("_").append(landscape ? "land" : "port");
        int splashId = ResourcesUtils.findIdByResName(drawableName.toString(), "drawable");
        // When the base name has no drawable, a language suffix taken from the channel meta-data
        // is appended. For example, splash_port becomes splash_port_en for a foreign channel and
        // splash_port_cn otherwise.
        if (splashId == 0) {
            String channel = MetaDataUtils.getStringValue(MetaDataUtils.KEY_FENVABEX_CHANNEL);
            boolean isForeignChannel = Channels.isForeignChannel(channel);
            drawableName.append("_").append(isForeignChannel ? "en" : "cn");
        }

        // Looked up again whether or not a suffix was added; if neither name resolves,
        // construction fails with a RuntimeException.
        splashId = ResourcesUtils.findIdByResName(drawableName.toString(), "drawable");
        if (splashId == 0) {
            throw new RuntimeException("Splash resources is not found.");
        }

        codeTxtSize = landscape ? 11f : 9f;
        healthTxtSize = landscape ? 14f : 12f;

        // The splash image is this FrameLayout's background, and the advice frame is its only
        // child.
        setBackgroundResource(splashId);
        addView(new HealthGameAdviceFrame(getContext()));
    }

    @SuppressLint("LongLogTag")
    private class HealthGameAdviceFrame extends LinearLayout {
        /**
         * Created only when publication info is enabled; otherwise they stay null, which
         * onDetachedFromWindow checks for.
         */
        private HandlerThread workThread;
        private Handler workHandler, mainHandler;
        /**
         * Colour for every line: black unless the app defines a color resource named
         * health_advice_text_color.
         */
        private int colorInt = Color.BLACK;

        @SuppressLint("SetTextI18n")
        public HealthGameAdviceFrame(Context context) {
            super(context);
            setOrientation(VERTICAL);

            // Without the health flag the frame stays empty with default layout params. The
            // publication check further down is then never reached, so publication lines need both
            // flags.
            if (!enableHealthAdvice) {
                return;
            }

            // Looked up by name in the app's own resources; an id of 0 means no such colour is
            // defined.
            final int colorId = getResources().getIdentifier("health_advice_text_color", "color", getContext().getPackageName());
            if (colorId != 0) {
                colorInt = getResources().getColor(colorId);
            }



            // Health advice
            TextView healthTxtView = new TextView(context);
            healthTxtView.setGravity(Gravity.CENTER);
            healthTxtView.setTextColor(colorInt);
            healthTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, healthTxtSize);
            healthTxtView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            healthTxtView.setText(STR_HEALTH);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 10 px gap separates the advice text from the code lines added below it later;
            // margins and padding here are raw pixels, not dp.
            llp.setMargins(0, 0, 0 ,10);
            healthTxtView.setLayoutParams(llp);
            addView(healthTxtView);

            // Full width, anchored to the bottom center
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            setLayoutParams(lp);
            setPadding(30, 0, 30, 10);



            if (!enablePublicationInfo) {
                return;
            }

            // The asset file is read on a dedicated HandlerThread. mainHandler binds to the looper
            // of the thread running this constructor, so the frame must be built on a thread that
            // has a Looper.
            workThread = new HandlerThread("CopyrightView-work");
            workThread.start();

            workHandler = new Handler(workThread.getLooper());
            mainHandler = new Handler();
            // setData runs once on the worker thread.
            workHandler.post(this::setData);
        }

        /**
         * Loads app_copyright.properties from assets, decoded as UTF-8 so the Chinese keys match.
         * It then posts the seven values to showCodeView in the fixed order that method indexes by
         * position. A missing key gives null, which showCodeView treats as empty; a missing file
         * only prints the stack trace and adds no lines.
         */
        @SuppressLint("LongLogTag")
        private void setData() {
            InputStream inputStream;
            InputStreamReader inputStreamReader = null;

            try {
                inputStream = getContext().getAssets().open("app_copyright.properties");
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                Properties properties = new Properties();
                properties.load(inputStreamReader);

                final String approvalDocNo = properties.getProperty("批准文号");      // 批准文号
                final String publicationNo = properties.getProperty("出版物号");      // 出版物号
                final String copyrightHolder = properties.getProperty("游戏著作权人");  // 游戏著作权人
                final String publishingUnit = properties.getProperty("出版服务单位");  // 出版服务单位
                final String wenwangNo = properties.getProperty("文网文编号");    // 文网文编号
                final String culturalNo = properties.getProperty("文化部备案编号");  // 文化部备案编号
                final String softwareCopyrightNo = properties.getProperty("软著号");  // 软著号

                mainHandler.post(() -> showCodeView(approvalDocNo, publicationNo, copyrightHolder, publishingUnit, wenwangNo, culturalNo, softwareCopyrightNo));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the reader also closes the asset stream beneath it; if open itself
                // threw, the reader is still null and nothing is closed.
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException ignore) { }
                }
            }
        }
        private void showCodeView(String... codeArr) {
            final String copyrightCodeStr = codeArr[6];
            StringBuilder sbFirstCodeTxt = new StringBuilder();
            if (!TextUtils.isEmpty(copyrightCodeStr)) {
                sbFirstCodeTxt.append("软著号：").append(copyrightCodeStr);
            }

            final String approvalCodeStr = codeArr[0];
            final String publicationCodeStr = codeArr[1];
            StringBuilder sbSecondCodeTxt = new StringBuilder();
            if (!TextUtils.isEmpty(approvalCodeStr)) {
                sbSecondCodeTxt.append("批准文号：").append(approvalCodeStr);
            }
            if (!TextUtils.isEmpty(publicationCodeStr)) {
                if (sbSecondCodeTxt.length() > 0) {
                    sbSecondCodeTxt.append(SEP_CODE);
                }
                sbSecondCodeTxt.append("出版物号：").append(publicationCodeStr);
            }

            final String copyrightHolderStr = codeArr[2];
            final String publishingUnitStr = codeArr[3];
            StringBuilder sbThirdCodeTxt = new StringBuilder();
            if (!TextUtils.isEmpty(copyrightHolderStr)) {
                sbThirdCodeTxt.append("游戏著作权人：").append(copyrightHolderStr);
            }
            if (!TextUtils.isEmpty(publishingUnitStr)) {
                if (sbThirdCodeTxt.length() > 0) {
                    sbThirdCodeTxt.append(SEP_CODE);
                }
                sbThirdCodeTxt.append("出版服务单位：").append(publishingUnitStr);
            }

            final String wenwangNoStr = codeArr[4];
            final String culturalNoStr = codeArr[5];
            StringBuilder sbFourthCodeTxt = new StringBuilder();
            if (!TextUtils.isEmpty(wenwangNoStr)) {
                sbFourthCodeTxt.append("文网文编号：").append(wenwangNoStr);
            }
            if (!TextUtils.isEmpty(culturalNoStr)) {
                if (sbFourthCodeTxt.length() > 0) {
                    sbFourthCodeTxt.append(SEP_CODE);
                }
                sbFourthCodeTxt.append("文化部备案编号：").append(culturalNoStr);
            }


            // Code
            final String codeTxtFirst = sbFirstCodeTxt.toString();
            TextView codeTxtView0 = new TextView(getContext());
            codeTxtView0.setGravity(Gravity.CENTER);
            codeTxtView0.setTextColor(colorInt);
            codeTxtView0.setTextSize(TypedValue.COMPLEX_UNIT_SP, codeTxtSize);
            codeTxtView0.setTypeface(null, Typeface.BOLD);
            codeTxtView0.setText(codeTxtFirst);
            // An empty line is made GONE so it takes no space, but all four views are still added.
            if (TextUtils.isEmpty(codeTxtFirst)) {
                codeTxtView0.setVisibility(GONE);
            }

            final String codeTxtSecond = sbSecondCodeTxt.toString();
            TextView codeTxtView1 = new TextView(getContext());
            codeTxtView1.setGravity(Gravity.CENTER);
            codeTxtView1.setTextColor(colorInt);
            codeTxtView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, codeTxtSize);
            codeTxtView1.setTypeface(null, Typeface.BOLD);
            codeTxtView1.setText(codeTxtSecond);
            if (TextUtils.isEmpty(codeTxtSecond)) {
                codeTxtView1.setVisibility(GONE);
            }

            final String codeTxtThird = sbThirdCodeTxt.toString();
            TextView codeTxtView2 = new TextView(getContext());
            codeTxtView2.setGravity(Gravity.CENTER);
            codeTxtView2.setTextColor(colorInt);
            codeTxtView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, codeTxtSize);
            codeTxtView2.setTypeface(null, Typeface.BOLD);
            codeTxtView2.setText(codeTxtThird);
            if (TextUtils.isEmpty(codeTxtThird)) {
                codeTxtView2.setVisibility(GONE);
            }

            final String codeTxtFourth = sbFourthCodeTxt.toString();
            TextView codeTxtView3 = new TextView(getContext());
            codeTxtView3.setGravity(Gravity.CENTER);
            codeTxtView3.setTextColor(colorInt);
            codeTxtView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, codeTxtSize);
            codeTxtView3.setTypeface(null, Typeface.BOLD);
            codeTxtView3.setText(codeTxtFourth);
            if (TextUtils.isEmpty(codeTxtFourth)) {
                codeTxtView3.setVisibility(GONE);
            }


            // One LayoutParams instance is shared by all four views: each is full width and wraps
            // its height.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            codeTxtView0.setLayoutParams(llp);
            codeTxtView1.setLayoutParams(llp);
            codeTxtView2.setLayoutParams(llp);
            codeTxtView3.setLayoutParams(llp);

            // Appended after the health advice text, so the code lines appear below it.
            addView(codeTxtView0);
            addView(codeTxtView1);
            addView(codeTxtView2);
            addView(codeTxtView3);
        }

        /**
         * quit stops the worker looper and drops messages it has not yet handled, and
         * removeCallbacksAndMessages(null) clears anything still queued on workHandler. Both
         * fields are null when publication info was off, hence the null checks.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            if (workThread != null) {
                workThread.quit();
            }

            if (workHandler != null) {
                workHandler.removeCallbacksAndMessages(null);
            }
        }
    }
}
