/*
 * Shows a rotating carousel of banner ads. setBannerAdapter stores the list, builds the dot
 * indicator and a BannerAdapter over a very long virtual page range, then scrollToAd jumps to the
 * middle of that range and posts MSG_NEXT_PAGE on a main-thread Handler. Each tick asks
 * AdSdkManager whether the current ad has finished its showings; if so it drops the ad and
 * rebuilds the pager, otherwise it advances one page and schedules the next tick after that ad's
 * showTime seconds. pause and resume cancel and restart this tick chain, and an emptied list fires
 * OnCompleteListener.
 */
package com.torvilia.sdk.module.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.framework.common.utils.Logger2;
import com.framework.common.utils.DisplayUtils;
import app.adid.FileUtil;

import ad.CacheManager;
import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.R;
import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.logic.database.AdDatabase2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class AdBanner extends FrameLayout implements BannerAdapter.OnAdClosedListener, NoPreloadViewPager.OnPageChangeListener {
    private static final String TAG = "AdBanner";
    /**
     * Installed by init to pause and hide the banner, and passed to AdSdkManager.updateBannerShown
     * on every tick.
     */
    public OnResetListener resetListener;
    /**
     * While true, MSG_NEXT_PAGE ticks do nothing, so the rotation stays stopped until resume
     * schedules a new tick.
     */
    private boolean pausing = false;
    private static final int MSG_NEXT_PAGE = 4000,
            MSG_RESERVED = MSG_NEXT_PAGE + 1;

    private NoPreloadViewPager viewPager;
    private LinearLayout pointLayout;
    private BannerAdapter adapter;
    private Context mContext;
    private OnCompleteListener completeListener;
    private Ad currentAd;
    /**
     * Set once the list has been built with a single ad; after that setBannerAdapter and showAdAt
     * no longer rebuild the pager.
     */
    private boolean singleAdLoaded = false;
    /**
     * Per adKey, true from when the list is built until the first tick for that ad, then false;
     * the value is handed to AdSdkManager.updateBannerShown as its shown argument.
     */
    private Map<String, Boolean> adKeyFlags = new HashMap<>();
    /**
     * Same list object the adapter reads, so removals here also change the adapter's pages.
     */
    private List<Ad> bannerList = new ArrayList<>();

    public AdBanner(Context context) {
        this(context, null);
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View convertView = View.inflate(mContext, R.layout.adv_banner_layout, null);
        viewPager = (NoPreloadViewPager) convertView.findViewById(R.id.viewpager);
        pointLayout = (LinearLayout) convertView.findViewById(R.id.point_layout);
        addView(convertView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The default reset stops pending ticks before hiding, so no page change fires on a gone
        // view.
        setOnResetListener(new OnResetListener() {
            @Override
            public void onReset() {
                pause();
                setGone();
            }
        });
    }

    public boolean updateShownState(Ad hasShown, OnResetListener l) {
        // The flag is unboxed, so the ad's key must already have been registered by
        // setBannerAdapter or setPointLayout.
        boolean shown = adKeyFlags.get(hasShown.adKey);
        boolean hasFinished = AdSdkManager.updateBannerShown(bannerList, hasShown, shown, l);
        Logger2.e(TAG, "first move ad: " + shown + "adkey :" + hasShown.adKey + "---" + hasFinished);


        // The flag is cleared either way, so later ticks for the same ad pass false; only a
        // finished ad leaves the list.
        if (hasFinished) {
            bannerList.remove(hasShown);
            adKeyFlags.put(hasShown.adKey, false);
        } else {
            adKeyFlags.put(hasShown.adKey, false);
        }
        return hasFinished;

    }

    public String buildImageUrl(Ad ad) {
        String localDir = CacheManager.getInternalImageDir();
        return FileUtil.getImagePath(ad.imgUrl, localDir);
    }

    /**
     * Rebuilds the pager on the current list starting at index; ignored once single-ad mode is
     * set.
     */
    public void showAdAt(int index) {
        if (!singleAdLoaded) {
            setBannerAdapter(mContext, bannerList, index, true);
        }
    }

    public void scrollToAd(int index) {
        if (bannerList != null && bannerList.size() > 0) {
            // Starts in the middle of the adapter's size*10000 virtual pages so swiping works both
            // ways for a long time. Example with 3 ads: count 30000, base 15000 (already a
            // multiple of 3), index 1 gives item 15001, and 15001 % 3 = 1 selects the same ad as
            // currentAd below.
            int count = bannerList.size() * 10000;
            // 保证下次取的对象是这次需要取的那个
            int base = count / 2;
            base = base - (base % bannerList.size());
            viewPager.setCurrentItem(base + index, false);

            int newIndex = index;
            // index can equal the list size after the last ad was removed by a tick; it then wraps
            // to 0, which matches the page chosen above because base is a multiple of the size.
            if (newIndex == bannerList.size()) {
                newIndex = 0;
            }
            currentAd = bannerList.get(newIndex);
            currentAd.showStatis(0);

            // Start of the tick chain; every rebuild through setBannerAdapter reaches here.
            mHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, currentAd.showTime * 1000);
        }
    }


    @Override
    public void onAdClosed(Ad clickCloseAd) {
        // With one ad left a click removes nothing, so the last ad stays on screen.
        if (bannerList.size() > 1) {
            // Cancels the pending tick before rebuilding, since scrollToAd posts a new one and two
            // chains would otherwise run.
            mHandler.removeMessages(MSG_NEXT_PAGE);

            int old = bannerList.indexOf(clickCloseAd);
            bannerList.remove(clickCloseAd);

            // Reusing the removed ad's old index puts the ad that followed it into the same slot.
            setBannerAdapter(mContext, bannerList, old, true);
        }
    }

    public void resume() {
        // Only acts after pause, so repeated resume calls do not start a second tick chain.
        if (mHandler != null && pausing && bannerList != null && bannerList.size() > 0) {
            pausing = false;
            int currentItem = viewPager.getCurrentItem();
            int oldSize = bannerList.size();
            Ad ad;
            if (bannerList.size() != 1) {
                // Only the head of the list is checked against the database.
                removeFirstShown(bannerList);
            }
            if (bannerList.size() != oldSize) {
                // The list shrank, so the pager is rebuilt and scrollToAd posts the next tick.
                int shownIndex = currentItem % oldSize;
                // Removing the head shifts every later ad down by one, so the old index minus one
                // keeps the same ad on screen. Example: oldSize 3, item 15002 gives shownIndex 2
                // and rebuilds at 1; if the head itself was showing (shownIndex 0) the rebuild
                // starts at the new head.
                setBannerAdapter(mContext, bannerList, shownIndex > 0 ? shownIndex - 1 : 0, true);
                return;
            }
            // List unchanged: restart with a full showTime delay for the ad under the current
            // page.
            ad = bannerList.get(currentItem % bannerList.size());

            int displayTime = ad.showTime;
            mHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, displayTime * 1000);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int l) {
    }

    @Override
    public void onPageSelected(int i) {
        // A single ad has no dots, so the indicator is only updated for two or more ads.
        if (bannerList.size() != 1 && bannerList.size() != 0) {
            setPointLayout(i % bannerList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public void pause() {
        if (mHandler != null) {
            pausing = true;
            if (mHandler != null) {
                mHandler.removeMessages(MSG_NEXT_PAGE);
            }
        }
    }

    /**
     * Does nothing for a null or empty list. In single-ad mode only the first call builds the
     * pager; later calls just clear the dots and post no tick.
     */
    public void setBannerAdapter(Context context, List<Ad> adList, int index, boolean canJump) {
        mContext = context;
        if (adList != null && adList.size() != 0) {
            if (pointLayout != null && pointLayout.getChildCount() > 0) {
                pointLayout.removeAllViews();
            }

            if (!singleAdLoaded) {
                // A single ad gets no dots, so its image path and flag are set here instead of in
                // setPointLayout.
                if (adList.size() == 1) {
                    singleAdLoaded = true;
                    Ad ad = adList.get(0);
                    Logger2.e(TAG, "ad" + ad.adKey);
                    ad.localImageUrl = buildImageUrl(ad);
                    adList.set(0, ad);
                    adKeyFlags.put(ad.adKey, true);
                } else {
                    setPointLayout(index);
                }
                bannerList = adList;
                adapter = new BannerAdapter(context, bannerList);
                // Keeps as many pages alive on each side of the current one as there are ads.
                viewPager.setOffscreenPageLimit(bannerList.size());
                adapter.setListener(this);
                viewPager.setOnPageChangeListener(this);

                viewPager.setAdapter(adapter);

                // With canJump false the rotation always starts at the first ad.
                if (canJump) {
                    scrollToAd(index);//里面自动会调用「mHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, currentAd.showTime * 1000)」
                } else {
                    scrollToAd(0);
                }
            }
        }
    }

    public void setGone() {
        setVisibility(GONE);
    }

    public void setOnCompleteListener(OnCompleteListener l) {
        completeListener = l;
    }

    public void setOnRealReset() {
    }

    public void setOnResetListener(OnResetListener l) {
        resetListener = l;
    }

    public void setPausing(boolean pausing) {
        this.pausing = pausing;
    }

    /**
     * Besides drawing one 4dp dot per ad with 4dp side gaps and highlighting index, this fills
     * each ad's localImageUrl and resets its adKeyFlags entry to true, so every rebuild of a
     * multi-ad list marks all ads as not yet ticked.
     */
    public void setPointLayout(int index) {
        pointLayout.removeAllViews();
        Ad ad;
        for (int i = 0; i < bannerList.size(); i++) {
            ad = bannerList.get(i);
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(i);
            int width = DisplayUtils.dpToPx(mContext, 4.0F);
            int marginPadding = DisplayUtils.dpToPx(mContext, 4.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                    width);
            layoutParams.setMargins(marginPadding, 0, marginPadding, 0);
            imageView.setLayoutParams(layoutParams);
            int pointView = i == index ? R.drawable.line_bar2 : R.drawable.line_bar1;
            imageView.setBackgroundResource(pointView);
            pointLayout.addView(imageView);
            ad.localImageUrl = buildImageUrl(ad);
            bannerList.set(i, ad);//缓存设置的图片路径
            adKeyFlags.put(ad.adKey, true);//初始化可显示的标记位
        }
    }

    // index 默认当前这个是亮着的
    public void setRedPoint(boolean flag, int index) {
        // With flag true a dot is removed first: the last one, or the first when index is 0.
        if (flag) {
            if (index != 0) {
                pointLayout.removeViewAt(pointLayout.getChildCount() - 1);
            } else {
                pointLayout.removeViewAt(index);
            }
        }
        View bar = pointLayout.getChildAt(index);
        if (bar != null) {
            bar.setBackgroundResource(R.drawable.line_bar2);
            // With flag false the previous dot is dimmed; for index 0 the previous one is the last
            // dot, so moving from ad 2 to ad 0 of three dims dot 2.
            if (!flag) {
                if (index != 0) {
                    View bar2 = pointLayout.getChildAt(index - 1);
                    if (bar2 != null) {
                        bar2.setBackgroundResource(R.drawable.line_bar1);
                    }
                } else {
                    View lastChild = pointLayout.getChildAt(pointLayout.getChildCount() - 1);
                    if (lastChild != null) {
                        lastChild.setBackgroundResource(R.drawable.line_bar1);
                    }
                }
            }
        }
    }

    /**
     * Looks at the first element only; later ads stay even if finished.
     */
    public void removeFirstShown(List<Ad> list) {
        ListIterator<Ad> adPointer = list.listIterator();

        if (adPointer.hasNext()) {
            Ad ad = adPointer.next();
            if (AdDatabase2.getInstance().isShowFinished(
                    "TABLE_AD_BANNER", ad)) {
                adPointer.remove();
            }
        }
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnResetListener {
        void onReset();
    }

    /**
     * Bound to the main looper, so ticks and the view changes they make run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NEXT_PAGE:
                    if (!pausing) {
                        // Read before any rebuild, since a rebuild moves the pager to a new item.
                        int count = viewPager.getCurrentItem();
                        boolean flag = updateShownState(currentAd, resetListener);//若ad展示完了，返回true
                        // Every ad finished: the completion listener is called and no further tick
                        // is posted.
                        if (bannerList.size() == 0) {
                            completeListener.onComplete();
                        } else {
                            if (bannerList.size() == 1) {
                                // One ad left: the first call here enters single-ad mode and
                                // scrollToAd posts the next tick; once that mode is set the call
                                // only clears the dots and no tick follows.
                                setBannerAdapter(mContext, bannerList, 0, false);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (flag) {
                                    adapter = null;
                                    // count % (old size) recovers the finished ad's slot, which in
                                    // the shrunk list holds the next ad. Example: [A,B,C] at item
                                    // 15001 shows B; B finishes, the list becomes [A,C], and 15001
                                    // % 3 = 1 picks C.
                                    showAdAt(count % (bannerList.size() + 1));
                                } else {
                                    // Normal advance: move one page, show the ad at the new slot
                                    // modulo the size, move the highlighted dot and schedule the
                                    // next tick after that ad's showTime seconds.
                                    viewPager.setCurrentItem(count + 1);
                                    currentAd = bannerList.get((count + 1) % bannerList.size());
                                    currentAd.showStatis(0);
                                    setRedPoint(flag, (count + 1) % bannerList.size());
                                    Log.e(TAG, "time" + currentAd.showTime);
                                    mHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, currentAd.showTime * 1000);

                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
