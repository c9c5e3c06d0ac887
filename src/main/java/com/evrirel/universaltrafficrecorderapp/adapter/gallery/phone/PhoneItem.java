package com.evrirel.universaltrafficrecorderapp.adapter.gallery.phone;

/**
 * Pairs the name of a video stored on the phone with the row's checked flag, which starts false.
 */
public class PhoneItem {

    private final String itemName;
    private boolean isChecked;

    public PhoneItem(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
