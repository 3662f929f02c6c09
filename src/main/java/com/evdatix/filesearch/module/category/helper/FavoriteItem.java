/*
 * Holds one favourite entry as public fields: an id, a title, a location, a numeric time,
 * preformatted time and length text, and an optional FileInfo. Each constructor fills only its own
 * subset of fields and leaves the rest at their defaults (0 or null).
 */
package com.evdatix.filesearch.module.category.helper;

import com.evdatix.filesearch.common.bean.FileInfo;

public class FavoriteItem {

    public long id;

    public String title;

    public String location;

    public long time;

    public String timeText;

    public String lengthText;

    /**
     * No constructor sets this field, so it stays null until a caller assigns it.
     */
    public FileInfo fileInfo;

    public FavoriteItem(String title, String location) {
        this.title = title;
        this.location = location;
    }

    public FavoriteItem(long id, String title, String location) {
        this.id = id;
        this.title = title;
        this.location = location;
    }

    public FavoriteItem(long id, String title, String location, long time) {
        this.id = id;
        this.title = title;
        this.location = location;
        this.time = time;
    }
    /**
     * timeString and lengthString are stored in timeText and lengthText, and time
     * stays 0.
     */
    public FavoriteItem(long id, String title, String location,String timeString,String lengthString) {
        this.id = id;
        this.title = title;
        this.location = location;
        this.timeText = timeString;
        this.lengthText = lengthString;
    }


    @Override
    public String toString() {
        // The labels differ from the field names: timeText prints as time2 and lengthText prints
        // as lenght.
        return "FavoriteItem [id=" + id + ", title=" + title + ", location="
                + location + ", time=" + time + ", time2=" + timeText + ", lenght=" + lengthText + ", fileInfo=" + fileInfo + "]";
    }


}
