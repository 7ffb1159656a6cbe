/*
 * Provides shared view-type rules for a mixed-content list: position 0 is always the banner, and
 * each later position is typed by its element. A nested list is typed by its first element. The
 * adapter also holds a banner loop interval for subclasses to read. It keeps a reference to the
 * caller's list, not a copy.
 */
package com.fenvabex.libpromo.ui.adapter;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvabex.libpromo.api.MoreGameLargeImageAppData;
import com.fenvabex.libpromo.api.MoreGameNormalAppData;
import com.fenvabex.libpromo.api.MoreGameVideoAppData;

import java.util.List;

public abstract class BaseMoreGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * banner view
     */
    public static final int BANNER_VIEW = 0;

    /**
     * normal view
     */
    public static final int NORMAL_VIEW = 1;

    /**
     * video view
     */
    public static final int VIDEO_VIEW = 2;

    /**
     * large image view
     */
    public static final int LARGE_IMAGE_VIEW = 3;

    protected List<Object> mData;

    /**
     * Default is 5000 ms; changed only through setBannerLoopInterval.
     */
    private long bannerIntervalMills = 5000;

    public BaseMoreGameAdapter(List<Object> data){
        mData = data;
        if (mData == null){
            throw new IllegalArgumentException("Data must not null.");
        }
    }

    /**
     * Set banner loop interval , default is 5000ms
     *
     * @param intervalMills the interval time
     */
    public void setBannerLoopInterval(long intervalMills) {
        // Values of 500 or less are rejected and the previous value stays; 500 is ignored, 501 is
        // accepted.
        if (intervalMills <= 500) {
            Log.w("PromoteAd", "Set banner loop interval is too short.");
            return;
        }
        bannerIntervalMills = intervalMills;
    }

    /**
     * Get banner loop interval
     *
     * @return the interval in milliseconds
     */
    public long getBannerIntervalMills() {
        return bannerIntervalMills;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the banner no matter what object sits there.
        if (position == 0){
            return BANNER_VIEW;
        }
        Object obj = mData.get(position);
        if (obj instanceof MoreGameNormalAppData){
            return NORMAL_VIEW;
        } else if (obj instanceof List){
            // Only the first element decides the type, and an empty nested list throws when it is
            // read.
            Object listObj = ((List)obj).get(0);
            if (listObj instanceof MoreGameVideoAppData) {
                return VIDEO_VIEW;
            } else if (listObj instanceof MoreGameLargeImageAppData){
                return LARGE_IMAGE_VIEW;
            }
        }
        // Any other element type throws, including a list whose first element is neither video nor
        // large-image data.
        throw new IllegalArgumentException("Unknown data type.");
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
