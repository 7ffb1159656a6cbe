/*
 * Binds each table entry to a grid cell with a rounded icon and a title. A cell click forwards the
 * bound position to the registered listener and then sends a click event. In portrait, each bind
 * builds new layout params whose left margin depends on whether the position is odd or even. The
 * list is read by reference, so the owner changes it and then calls a notify method.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.R;
import com.fenvabex.libpromo.api.PromoteVideoAttachData;
import com.fenvabex.libpromo.tracker.PromoteTracker;
import com.fenvabex.libpromo.ui.transform.RoundBitmapTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PromoGuessLoveAdapter extends RecyclerView.Adapter<PromoGuessLoveAdapter.PromoGuessLoveViewHolder> {

    /**
     * May be null; getItemCount reports 0 in that case, but onBindViewHolder reads it directly.
     */
    private List<PromoteVideoAttachData.TableDataBean> mDatas;

    private OnPlayForFunClickLisenter listener;

    /**
     * When true, cells keep the margins from the inflated layout.
     */
    private boolean mIsLandscape = false;

    public interface OnPlayForFunClickLisenter {
        void onClick(View view, int position);
    }

    public PromoGuessLoveAdapter(List<PromoteVideoAttachData.TableDataBean> datas, boolean isLandscape) {
        mDatas = datas;
        mIsLandscape = isLandscape;
    }

    public void setOnPlayForFunClickLisenter(OnPlayForFunClickLisenter listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public PromoGuessLoveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guess_love, parent, false);
        return new PromoGuessLoveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PromoGuessLoveViewHolder holder, int position) {

        // The position is captured at bind time; if no listener is set, a click does nothing and
        // sends no event.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, position);
                PromoteTracker.trackVideoAttachEntry().click().extra(position, mDatas.get(position).getAppId(), mDatas.get(position).getIcon()).start();
            }
        });
        if (!mIsLandscape) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Odd positions get the qb_px_18 left margin and even positions get qb_px_36; for
            // example, position 3 gets 18 and position 4 gets 36.
            if (position % 2 == 1) {
                layoutParams.leftMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_18);
            } else {
                layoutParams.leftMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_36);
                layoutParams.rightMargin = 0;
            }
            // New params are built on every bind, so a recycled view never keeps margins from its
            // earlier position.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.topMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_11);
            layoutParams.bottomMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_6);
            holder.itemView.setLayoutParams(layoutParams);
        }
        final PromoteVideoAttachData.TableDataBean data = mDatas.get(position);
        // fit() waits until the ImageView has been measured and scales the image to its size; the
        // transform rounds the corners by qb_px_14.
        Picasso.get()
                .load(data.getIcon())
                .fit()
                .transform(new RoundBitmapTransform(holder.itemView.getContext().getResources().getDimension(R.dimen.qb_px_14)))
                .into(holder.icon);
        holder.title.setText(data.getAppName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class PromoGuessLoveViewHolder extends RecyclerView.ViewHolder{

        private final ImageView icon;
        private final TextView title;
        private final Button btnPlay;

        public PromoGuessLoveViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.im_icon);
            title = itemView.findViewById(R.id.tv_title);
            btnPlay = itemView.findViewById(R.id.bt_play);
        }
    }
}
