package com.fenvabex.libpromo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.MoreGameAppData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.utils.PromoteUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 更多游戏页面：首行横幅轮播，列表应用逐行，视频与大图各成一行
 */
public class MoreGameAdapter extends BaseMoreGameAdapter {

    public MoreGameAdapter(List<Object> data) {
        super(data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Banner and normal items share the single-app layout; every other type uses the row
        // container.
        int layout = viewType == BANNER_VIEW || viewType == NORMAL_VIEW ? R.layout.item_moregame_app : R.layout.item_moregame_row;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binds by item type: a banner item cycles through its apps on a timer in one cell, a
        // normal item fills one app cell, and any other item is a list of apps laid side by side
        // in a row. Every bind records a show event.
        Object item = mData.get(position);
        switch (getItemViewType(position)) {
            case BANNER_VIEW:
                List<MoreGameAppData> banners = (List<MoreGameAppData>) item;
                // An empty banner list binds nothing and starts no rotation.
                if (!banners.isEmpty()) {
                    showBanner(holder.itemView, banners, 0);
                }
                break;
            case NORMAL_VIEW:
                MoreGameAppData app = (MoreGameAppData) item;
                bindApp(holder.itemView, app, app.getIcon());
                break;
            default:
                LinearLayout row = holder.itemView.findViewById(R.id.ll_row);
                // Holders are reused, so the previous row's app views are cleared before the new
                // ones are added.
                row.removeAllViews();
                for (MoreGameAppData rowApp : (List<MoreGameAppData>) item) {
                    View view = LayoutInflater.from(row.getContext()).inflate(R.layout.item_moregame_app, row, false);
                    bindApp(view, rowApp, rowApp.getMaterials().getPic());
                    row.addView(view);
                }
                break;
        }
    }

    private void showBanner(View view, List<MoreGameAppData> banners, int index) {
        MoreGameAppData banner = banners.get(index);
        bindApp(view, banner, banner.getMaterials().getPic());
        // The pending runnable is kept in the view's tag and removed first, so a rebind or a
        // rotation step never leaves two timers on one cell.
        view.removeCallbacks((Runnable) view.getTag());
        if (banners.size() > 1) {
            // The index wraps round: with three banners, index 2 is followed by (2 + 1) % 3 = 0.
            Runnable next = () -> showBanner(view, banners, (index + 1) % banners.size());
            view.setTag(next);
            view.postDelayed(next, getBannerIntervalMills());
        }
    }

    private void bindApp(View view, MoreGameAppData app, String picture) {
        Picasso.get().load(picture).into((ImageView) view.findViewById(R.id.im_icon));
        ((TextView) view.findViewById(R.id.tv_title)).setText(app.getAppName());
        // A tap opens the app's link and records a click event.
        view.setOnClickListener(v -> {
            PromoteUtils.openUrl(app.getAppLink(), app.getLinkType());
            PromoteTracker.trackMoreGameEntry().click().extra(app).start();
        });
        // Sent on each bind, including each banner rotation step, so one banner app can log many
        // show events.
        PromoteTracker.trackMoreGameEntry().show().extra(app).start();
    }
}
