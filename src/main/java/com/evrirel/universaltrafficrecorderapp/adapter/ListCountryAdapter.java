/*
 * Shows a fixed set of 25 country flags in a RecyclerView and keeps one selected country code,
 * which starts as Constant.GERMANY. The constructor fills the item array through initData, and
 * onBindViewHolder draws each row with a checked or unchecked mark depending on whether its code
 * equals selectedCode. Tapping a row replaces selectedCode with that row's code and rebinds every
 * row, so the mark moves to the tapped country. The caller reads the result through
 * getSelectedCode.
 */
package com.evrirel.universaltrafficrecorderapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;

public class ListCountryAdapter extends RecyclerView.Adapter<ListCountryAdapter.ViewHolder> {

    private final String TAG = getClass().getSimpleName();

    private final Context context;
    /**
     * The size is fixed at 25 and getItemCount returns this length, so every index from 0 to 24
     * must be filled in initData or binding that row would read a null item.
     */
    private final CountryItem[] countryItems = new CountryItem[25];
    /**
     * A row shows the check mark when its code equals this value; it stays Germany until a row is
     * tapped.
     */
    private String selectedCode = Constant.GERMANY;

    public ListCountryAdapter(Context context) {
        this.context = context;
        // Must run here so the array is complete before the RecyclerView asks for any row.
        initData();
    }

    /**
     * Array index is display order; adding a country means growing the array size above as well.
     */
    private void initData() {
        countryItems[0] = new CountryItem(R.drawable.img_flag_germany, Constant.GERMANY);
        countryItems[1] = new CountryItem(R.drawable.img_flag_brit, Constant.BRITISH);
        countryItems[2] = new CountryItem(R.drawable.img_flag_aus, Constant.AUSTRALIA);
        countryItems[3] = new CountryItem(R.drawable.img_flag_rus, Constant.RUSSIA);
        countryItems[4] = new CountryItem(R.drawable.img_flag_po, Constant.POLAND);
        countryItems[5] = new CountryItem(R.drawable.img_flag_south_africa, Constant.SOUTH_AFRICA);
        countryItems[6] = new CountryItem(R.drawable.img_flag_can, Constant.CANADA);
        countryItems[7] = new CountryItem(R.drawable.img_flag_sin, Constant.SINGAPORE);
        countryItems[8] = new CountryItem(R.drawable.img_flag_tw, Constant.TAIWAN);
        countryItems[9] = new CountryItem(R.drawable.img_flag_ie, Constant.IRELAND);
        countryItems[10] = new CountryItem(R.drawable.img_flag_jap, Constant.JAPAN);
        countryItems[11] = new CountryItem(R.drawable.img_flag_thailand, Constant.THAILAND);
        countryItems[12] = new CountryItem(R.drawable.img_flag_kor, Constant.KOREA);
        countryItems[13] = new CountryItem(R.drawable.img_flag_malaysia, Constant.MALAYSIA);
        countryItems[14] = new CountryItem(R.drawable.img_flag_estland, Constant.ESTLAND);
        countryItems[15] = new CountryItem(R.drawable.img_flag_brazil, Constant.BRAZIL);
        countryItems[16] = new CountryItem(R.drawable.img_flag_mexico, Constant.MEXICO);
        countryItems[17] = new CountryItem(R.drawable.img_flag_argentina, Constant.ARGENTINA);
        countryItems[18] = new CountryItem(R.drawable.img_flag_us, Constant.US);
        countryItems[19] = new CountryItem(R.drawable.img_flag_spain, Constant.SPAIN);
        countryItems[20] = new CountryItem(R.drawable.img_flag_czech, Constant.CZECH);
        countryItems[21] = new CountryItem(R.drawable.img_flag_hongkong, Constant.HONGKONG);
        countryItems[22] = new CountryItem(R.drawable.img_flag_peru, Constant.PERU);
        countryItems[23] = new CountryItem(R.drawable.img_flag_new_zealand, Constant.NEW_ZEALAND);
        countryItems[24] = new CountryItem(R.drawable.img_flag_bul, Constant.BULGARIA);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params are resolved.
        View view = inflater.inflate(R.layout.row_country_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CountryItem item = countryItems[position];

        holder.imgFlag.setBackgroundResource(item.getImgFlag());

        // Called on the item's code, so every CountryItem needs a non-null code.
        if (item.getCode().equals(selectedCode)) {
            holder.imgCheck.setBackgroundResource(R.drawable.img_check);
        } else {
            holder.imgCheck.setBackgroundResource(R.drawable.img_uncheck);
        }

        // The listener captures the item of this binding and is replaced whenever the holder is
        // rebound to another row.
        holder.root.setOnClickListener(view -> {
            selectedCode = item.getCode();
            // Rebinding all rows clears the mark on the previously selected row and sets it on the
            // new one.
            notifyDataSetChanged();
            Log.d(TAG, "onClick: " + selectedCode);
        });
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    @Override
    public int getItemCount() {
        return countryItems.length;
    }

    /**
     * Caches the row container, flag image and check image once per inflated row so binding does
     * not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout root;
        private final ImageView imgFlag;
        private final ImageView imgCheck;

        private ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            imgFlag = itemView.findViewById(R.id.imgFlag);
            imgCheck = itemView.findViewById(R.id.imgCheck);
        }
    }

    /**
     * Pairs a flag drawable resource id with the country code used for selection.
     */
    private class CountryItem {

        private int imgFlag;
        private String code;

        private CountryItem(int imgFlag, String code) {
            this.imgFlag = imgFlag;
            this.code = code;
        }

        int getImgFlag() {
            return imgFlag;
        }

        public void setImgFlag(int imgFlag) {
            this.imgFlag = imgFlag;
        }

        String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
