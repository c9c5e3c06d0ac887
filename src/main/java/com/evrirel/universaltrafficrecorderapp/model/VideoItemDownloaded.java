package com.evrirel.universaltrafficrecorderapp.model;

/**
 * A downloaded video's file name and its list-selection flag.
 */
public class VideoItemDownloaded {
    private String name;
    private boolean checked;

    public String getName() {
        return this.name;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
