/*
 * Builds the category menu. getCategories reads labels from the application resources and returns
 * a list of nine FileCategory entries, each pairing a Constants type code with an icon and a
 * label. Every entry starts with size 0, so any counts must be set by the caller afterwards.
 */
package com.evdatix.filesearch.common.bean;

import android.content.res.Resources;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;

import java.util.ArrayList;
import java.util.List;

import static com.evdatix.filesearch.common.utils.Constants.*;

/**
 * 分类Menu类
 */
public class FileCategory extends BaseBean {

    public int type;
    public int iconRes;
    public String name;
    /**
     * Item count for the category; getCategories always sets it to 0.
     */
    public int size;

    public FileCategory() {
    }

    public FileCategory(int type, int iconRes, String name, int size) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
        this.size = size;
    }

    /**
     * Needs SampleApplicationLike.getContext() to return a usable context, since resource strings
     * are read on each call; a new list is built every time, so callers may modify it freely.
     */
    public static List<FileCategory> getCategories() {
        List<FileCategory> menus = new ArrayList<>();

        Resources resources = SampleApplicationLike.getContext().getResources();

        FileCategory categoryImage = new FileCategory(TYPE_IMAGE, R.drawable.icon_image, resources.getString(R.string.image), 0);
        FileCategory categoryAudio = new FileCategory(TYPE_AUDIO, R.drawable.icon_audio, resources.getString(R.string.audio), 0);
        FileCategory categoryVideo = new FileCategory(TYPE_VIDEO, R.drawable.icon_video, resources.getString(R.string.video), 0);
        FileCategory categoryText = new FileCategory(TYPE_TEXT, R.drawable.icon_text, resources.getString(R.string.text), 0);
        FileCategory categoryZip = new FileCategory(TYPE_ZIP, R.drawable.icon_zip, resources.getString(R.string.zip), 0);
        FileCategory categoryApk = new FileCategory(TYPE_APK, R.drawable.icon_apk, resources.getString(R.string.apk), 0);
        FileCategory categoryVisited = new FileCategory(TYPE_VISITED, R.drawable.icon_visited, resources.getString(R.string.visited), 0);
        FileCategory categorySafeBox = new FileCategory(TYPE_SAFE_BOX, R.drawable.icon_safe, resources.getString(R.string.safe_box), 0);
        FileCategory categoryRecycleBin = new FileCategory(TYPE_RECYCLE_BIN, R.drawable.recycle_bin, resources.getString(R.string.recycle_bin), 0);

        // Insertion order sets the menu order: image, audio, video, text, zip, apk, visited, safe
        // box, recycle bin; TYPE_UNUSED_8 is not included.
        menus.add(categoryImage);
        menus.add(categoryAudio);
        menus.add(categoryVideo);
        menus.add(categoryText);
        menus.add(categoryZip);
        menus.add(categoryApk);
        menus.add(categoryVisited);
        menus.add(categorySafeBox);
        menus.add(categoryRecycleBin);

        return menus;
    }
}
