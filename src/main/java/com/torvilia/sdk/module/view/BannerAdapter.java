/*
 * Supplies pages for AdBanner's carousel: getCount reports ten thousand copies of the ads given at
 * construction, and instantiateItem maps each position onto the shared ads list by modulo and
 * loads that ad's local image file. A click records the click unless the database says the ad has
 * finished, then either starts a download or opens the ad. It then saves the ad through
 * AdSdkManager and reports it to OnAdClosedListener, which AdBanner uses to drop the ad from the
 * rotation.
 */
package com.torvilia.sdk.module.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.framework.common.utils.Logger2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvilia.sdk.R;
import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.logic.database.AdDatabase2;
import com.torvilia.sdk.module.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private static final String TAG = "BannerAdapter";
    private Context mContext;
    private OnAdClosedListener listener;
    /**
     * Same list object AdBanner holds, so its removals show up in the positions mapped here.
     */
    public List<Ad> ads;
    /**
     * Copy taken at construction; the page count stays based on it even after ads shrinks.
     */
    private List<Ad> allAds = new ArrayList<>();
    private int startPosition;
    private boolean loop;

    public BannerAdapter(Context context, List<Ad> ads) {
        this.ads = ads;
        allAds.addAll(ads);
        mContext = context;
    }

    private void bindClickListener(final Ad ad, final ImageView iv) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String aaaa = "aaaa";
                boolean hasClicked = false;
                Logger2.e(aaaa, "has click --- " + ad.adKey + "----" + ad.showcnt);

                // A finished ad is neither counted as clicked nor downloaded, but non-download ads
                // still open.
                if (AdDatabase2.getInstance().isShowFinished("TABLE_AD_BANNER", ad)) {
                    Logger2.e(aaaa, "已经点击过了，不能继续反馈和下载了");
                    hasClicked = true;
                } else {
                    ad.clickStatic();
                }

                if (ad.isDownloadType()) {
                    if (!hasClicked) {
                        DownloadManager.getInstance().downloadAd(ad);
                    }
                } else {
                    if (ad.openLocal) {
                        ad.openLocal(mContext);
                    } else {
                        ad.openOther(mContext);
                    }
                }

                // Runs for every click, finished or not; the listener then removes the ad from the
                // banner when more than one remains.
                AdSdkManager.getInstance().saveAd(ad);
                if (listener != null) {
                    listener.onAdClosed(ad);
                }
            }
        });
    }

    public void setListener(OnAdClosedListener l) {
        listener = l;
    }

    /**
     * Swaps in a new list and redraws; the page count still comes from the construction-time copy.
     */
    public void updateAds(List<Ad> ads, boolean loop, int startPosition) {
        this.ads = ads;
        this.loop = loop;
        this.startPosition = startPosition;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Large virtual count lets the pager loop; position % ads.size() maps each page back to a
        // real ad.
        return allAds.size() * 10000;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated on notifyDataSetChanged, so removals take effect at
        // once.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (ads != null && ads.size() != 0 && position != 0) {
            Ad ad = ads.get(position % ads.size());
            if (ad != null && ad.getLocalImageFilePath() != null) {
                Logger2.e(TAG, ad.adKey + "---" + position % ads.size() + "----" + ads.size() + "---" + ad.numhasShowed + "---" + ad.getLocalImageFilePath());
                view = View.inflate(mContext, R.layout.adv_banner_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.image);
                container.addView(view);
                String imgPath = ad.getLocalImageFilePath();

                // Disk and memory caching are off, so the image is always read from the local
                // file.
                Glide.with(mContext).load(imgPath).fitCenter().
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        skipMemoryCache(true).into(iv);

                bindClickListener(ad, iv);
            }
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnAdClosedListener {
        public void onAdClosed(Ad ad);
    }
}
