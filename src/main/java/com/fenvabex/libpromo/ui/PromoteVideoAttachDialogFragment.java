/*
 * Shows a promotional dialog with a two-column grid of app entries, a "more game" image, a
 * checkbox row and a close button. The host must call setAdData before the view is created; if no
 * data is set, the dialog dismisses and finishes the host activity. The orientation read in
 * onCreate picks the window size, gravity, enter/exit animation and the adapter's cell layout. The
 * window starts non-focusable until setFocusable clears the flag. Closing by button or back key
 * dismisses the dialog, finishes the activity, reports the checkbox state to the optional listener
 * and tracks the checked state.
 */
package com.fenvabex.libpromo.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.Constants;
import com.fenvabex.libpromo.PromoteMoreGameAd;
import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.PromoteVideoAttachData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.ui.adapter.PromoGuessLoveAdapter;
import com.fenvabex.libpromo.ui.transform.RoundBitmapTransform;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.fenvabex.utils.ActivityUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PromoteVideoAttachDialogFragment extends DialogFragment {

    /**
     * Set once in onCreate and read by onViewCreated, onActivityCreated and onStart, so those
     * calls all see the same orientation.
     */
    private boolean mIsLandscape = false;

    private static final String KEY = "data";

    /**
     * The same list instance is handed to the adapter, so filling it and calling
     * notifyDataSetChanged is how items reach the grid.
     */
    private List<PromoteVideoAttachData.TableDataBean> mDatas;
    private RecyclerView recyclerGuessLove;
    private ImageView checkBox;
    private ImageView imgMoreGame;
    private LinearLayout llCheck;
    private PromoGuessLoveAdapter adapter;
    private PromoteVideoAttachData mAdData;
    /**
     * Optional; the close handler checks it for null before calling it.
     */
    private onDismissLisenter dismissListener;
    private final int GRID_NUM = 2;
    private TextView mCloseBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any orientation other than SCREEN_ORIENTATION_LANDSCAPE, including sensor or reverse
        // landscape values, is treated as portrait.
        mIsLandscape = ActivityUtils.getScreenOrientation(getActivity()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before the dialog's content is installed, so this
        // runs before the layout is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null root, so the window size comes from onStart rather than the XML
        // root's layout params.
        return inflater.inflate(R.layout.promo_video_attach_ad, null, false);
    }

    /**
     * Posts on a Handler bound to the calling thread's Looper; for example, a duration of 300
     * clears the flag after 350 ms, and nothing happens if the dialog is already gone.
     */
    public void setFocusable(int duration){
        new Handler().postDelayed(() -> {
            if (getDialog() != null){
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }, duration + 50);
    }

    public void setDismissLisenter(onDismissLisenter dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("PromoteAd", "onViewCreated");
        // Incremented every time the view is created, including when it is recreated.
        Constants.adShowTime++;
        getDialog().setCanceledOnTouchOutside(false);
        // While the window is not focusable it gets no key events, so the back-key listener below
        // only works after setFocusable clears this flag.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // onKey fires for both key down and key up, so one back press reaches
                // onBackKeyClicked twice; its time check lets only the first one close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackKeyClicked();
                    return true;
                }
                return false;
            }
        });
        mDatas = new ArrayList<>();
        recyclerGuessLove = view.findViewById(R.id.recycler);
        checkBox = view.findViewById(R.id.img_checkbox);
        llCheck = view.findViewById(R.id.ll_check);
        // The tag holds the Boolean checked state and later code casts it back, so it must be set
        // before any click can read it.
        checkBox.setTag(false);
        checkBox.setImageResource(R.drawable.promo_gyl_checkbox_unchecked);
        llCheck.setOnClickListener(v -> {
            boolean isChecked = (boolean) checkBox.getTag();
            if (isChecked){
                checkBox.setImageResource(R.drawable.promo_gyl_checkbox_unchecked);
            } else {
                checkBox.setImageResource(R.drawable.promo_gyl_checkbox_checked);
            }
            checkBox.setTag(!isChecked);
        });
        GridLayoutManager manager = new GridLayoutManager(getActivity(), GRID_NUM);
        recyclerGuessLove.setLayoutManager(manager);

        mCloseBtn = view.findViewById(R.id.btn_back_game);
        // Order matters: dismiss, finish the activity, notify the listener with the checkbox state
        // and the clicked view, then track only when the box is checked.
        mCloseBtn.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            getActivity().finish();
            if (dismissListener != null) {
                dismissListener.onDismiss((boolean) checkBox.getTag(), v);
            }
            if ((boolean)checkBox.getTag()) {
                PromoteTracker.trackVideoAttachEntry().accomShieldOrder().start();
            }
        });

        adapter = new PromoGuessLoveAdapter(mDatas, mIsLandscape);
        recyclerGuessLove.setAdapter(adapter);
        // The position indexes mDatas, which the adapter shares, so it always refers to the list
        // the grid is showing.
        adapter.setOnPlayForFunClickLisenter((v, position) -> {
            PromoteVideoAttachData.TableDataBean bean = mDatas.get(position);
            PromoteUtils.openUrl(bean.getAppLink(), bean.getLinkType());
        });

        // Runs after the close button is wired, so the dialog can still be closed; all code below
        // assumes mAdData and getMoreGamePic() are non-null.
        if (mAdData == null){
            dismissAllowingStateLoss();
            getActivity().finish();
            return;
        }
        imgMoreGame = view.findViewById(R.id.img_moregame);
        imgMoreGame.setOnClickListener(v -> {
            PromoteMoreGameAd.getInstance().show();
            if (mAdData != null) {
                PromoteTracker.trackMoreGameEntry().click().entry("moregame_promotion").extra(mAdData.getMoreGamePic().getName()).start();
            }
        });
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        llCheck.setVisibility(mAdData.isIfShowReNotPop() ? View.VISIBLE : View.INVISIBLE);
        // The image load and its show event happen only when the URL is non-empty.
        if (!TextUtils.isEmpty(mAdData.getMoreGamePic().getUrl())) {
            Picasso.get()
                    .load(mAdData.getMoreGamePic().getUrl())
                    .transform(new RoundBitmapTransform(getResources().getDimension(R.dimen.qb_px_20)))
                    .into(imgMoreGame);
            PromoteTracker.trackMoreGameEntry().show().entry("moregame_promotion").extra(mAdData.getMoreGamePic().getName()).start();
        }
        // With no table data the grid stays empty and no item or page show events are sent.
        if (mAdData.getTableData() == null || mAdData.getTableData().isEmpty()){
            return;
        }
        mDatas.addAll(mAdData.getTableData());
        adapter.notifyDataSetChanged();
        // Sends one show event per entry with its index, app id and icon, then one page-show
        // event.
        for (int i = 0; i < mAdData.getTableData().size(); i++) {
            PromoteTracker.trackVideoAttachEntry().extra(i, mAdData.getTableData().get(i).getAppId(), mAdData.getTableData().get(i).getIcon()).show().start();
        }
        PromoteTracker.trackVideoAttachEntry().pageShow().start();
    }

    private long lastClickTime;

    private long clickInterval = 600;

    private void onBackKeyClicked() {
        // lastClickTime starts at 0, so the first press always passes; with the 600 ms interval,
        // presses at 10,000 and 10,400 ms give 10,000 < 9,800, which is false, so the second press
        // is ignored.
        if (lastClickTime < (System.currentTimeMillis() - clickInterval)) {
            lastClickTime = System.currentTimeMillis();
            if (mCloseBtn != null) {
                mCloseBtn.performClick();
            }
        }
    }

    public void setAdData(PromoteVideoAttachData adData) {
        mAdData = adData;
    }

    public interface onDismissLisenter {
        void onDismiss(boolean isChecked, View click);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window win = getDialog().getWindow();
        if (null != win) {
            // The window's own attributes object is changed in place; onStart later applies it
            // through setAttributes.
            WindowManager.LayoutParams params = win.getAttributes();
            if (mIsLandscape) {
                params.windowAnimations = R.style.dialog_left_in_out_anim;
            } else {
                params.windowAnimations = R.style.dialog_top_in_out_anim;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the navigation bar is hidden again after it comes back.
        PromoteUtils.hideWindowNavigationBar(getDialog().getWindow());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // A transparent background lets the inflated layout draw the visible panel.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Landscape gives a full-height panel of fixed width on the right; portrait gives a
        // full-width panel sized to its content at the top.
        if (mIsLandscape) {
            layoutParams.width = (int) getResources().getDimension(R.dimen.qb_px_295);
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.TOP;
        }
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PromoteAd", "onDestroy");
    }
}
