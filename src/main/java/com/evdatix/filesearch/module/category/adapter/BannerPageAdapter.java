/*
 * Pager adapter over a list of Ad items for a banner. Each page inflates the banner layout, loads
 * the ad's locally stored image with Glide and opens the ad on a tap. reportAdImpression uses a
 * caller-owned list of ad keys so each ad's impression is reported at most once.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.torvilia.sdk.common.bean.Ad;
import com.framework.common.base.IBasePagerAdapter;
import com.framework.common.utils.NetworkUtils;

import java.util.List;

public class BannerPageAdapter extends IBasePagerAdapter<Ad> {

    protected Context context;

    public BannerPageAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The showed list belongs to the caller and keeps the keys already reported; an ad is skipped,
     * and can be reported on a later call, when offline, when its key is empty or when showed is
     * null.
     */
    public void reportAdImpression(int position, List<String> showed) {
        if (NetworkUtils.isNetworkAvailable()) {
            Ad ad = mList.get(position);
            if (!TextUtils.isEmpty(ad.adKey) && showed != null) {
                if (!showed.contains(ad.adKey)) {
                    showed.add(ad.adKey);
                    ad.showStatis(0);
                }
            }
        }

    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Ad item = mList.get(position);
        View rootView = mInflater.inflate(R.layout.adv_banner_item, null);
        ImageView imgView = (ImageView) rootView.findViewById(R.id.image);
        // centerCrop fills the image view and trims whatever does not fit its aspect ratio.
        Glide.with(context).load(item.getLocalImageFilePath()).centerCrop().into(imgView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters out repeated taps so a double tap does not open the ad
                // twice.
                if (!ClickUtils.isFastClick()) {
                    Log.e("7777", "点击了");
                    item.open(mContext);

                }
            }
        });
        // The page must be added to the container itself, and the same view is returned as the key
        // that the pager later passes back.
        container.addView(rootView, 0);
        return rootView;
    }


}
