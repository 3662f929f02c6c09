package com.evdatix.filesearch.common.bean;

import android.content.Context;
import android.content.res.Resources;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for one home-grid tile: a folder-type code from Constants, a drawable resource id, a
 * display name and a count. getDefaultList builds eight tiles in fixed order (image, audio, video,
 * text, zip, apk, visited, safe box). Their names come from string resources through the
 * application context, and every size is 0.
 */
public class HomeGridBean extends BaseBean {
    public int homeFolderType;  //对应Constants.HOME_TYPE_IMAGE等
    /**
     * Holds a drawable resource id such as R.drawable.icon_image, not a file path.
     */
    public int imagePath;
    public String typeName;
    /**
     * Every tile from getDefaultList starts at 0.
     */
    public int size;

    /**
     * Leaves the ints at 0 and typeName null.
     */
    public HomeGridBean() {
    }

    public HomeGridBean(int homeFolderType, int imagePath, String typeName, int size) {
        this.homeFolderType = homeFolderType;
        this.imagePath = imagePath;
        this.typeName = typeName;
        this.size = size;
    }

    /**
     * Returns a fresh ArrayList on each call, so changing one result does not affect later ones.
     */
    public static List<HomeGridBean> getDefaultList(){
        List<HomeGridBean> list = new ArrayList<>();
        Context context = SampleApplicationLike.getContext();
        // Labels are looked up at call time, so each call uses the current resources.
        Resources resources = context.getResources();
        HomeGridBean image = new HomeGridBean(Constants.HOME_TYPE_IMAGE,R.drawable.icon_image,resources.getString(R.string.image),0);
        HomeGridBean audio = new HomeGridBean(Constants.HOME_TYPE_AUDIO,R.drawable.icon_audio,resources.getString(R.string.audio),0);
        HomeGridBean video = new HomeGridBean(Constants.HOME_TYPE_VIDEO,R.drawable.icon_video,resources.getString(R.string.video),0);
        HomeGridBean text = new HomeGridBean(Constants.HOME_TYPE_TEXT,R.drawable.icon_text,resources.getString(R.string.text),0);
        HomeGridBean zip = new HomeGridBean(Constants.HOME_TYPE_ZIP,R.drawable.icon_zip,resources.getString(R.string.zip),0);
        HomeGridBean apk = new HomeGridBean(Constants.HOME_TYPE_APK,R.drawable.icon_apk,resources.getString(R.string.apk),0);
        HomeGridBean visited = new HomeGridBean(Constants.HOME_TYPE_VISITED,R.drawable.icon_visited,resources.getString(R.string.visited),0);
        HomeGridBean safe = new HomeGridBean(Constants.HOME_SAFE_BOX,R.drawable.icon_safe,resources.getString(R.string.safe_box),0);
        list.add(image);
        list.add(audio);
        list.add(video);
        list.add(text);
        list.add(zip);
        list.add(apk);
        list.add(visited);
        list.add(safe);
        return list;
    }

}
