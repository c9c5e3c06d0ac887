/*
 * Offers a choice between two galleries. After BaseFragment inflates the layout named by setView,
 * initView binds the views through ButterKnife and sets the title. initAction then gives both
 * buttons one listener that opens either the recorder gallery or the downloaded-videos gallery.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.utils.OnSingleClickListener;

public class GalleryTotalFragment extends BaseFragment {
    LinearLayout btnGalleryUTR;
    LinearLayout btnGalleryDownload;
    TextView title;

    @Override
    protected int setView() {
        return R.layout.fragment_gallery_total;
    }

    @Override
    protected void initView() {
        // Fills btnGalleryUTR, btnGalleryDownload and title from rootView; without it the next
        // line and setOnClick would hit null fields.
        ButterKnife.bind(this, rootView);
        title.setText(getString(R.string.videogallery));
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initAction() {
        setOnClick();
    }

    private void setOnClick() {
        // One listener shared by both buttons, constructed with 1000; it chooses the destination
        // fragment by the clicked view's id.
        OnSingleClickListener onSingleClickListener = new OnSingleClickListener(1000) {
            @Override
            public void onSingleClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_gallery:
                        fragmentNavigator.goTo(new GalleryFragment());
                        break;
                    case R.id.btn_gallery_dowloaded:
                        fragmentNavigator.goTo(new GalleryDownloadedFragment());
                        break;
                }
            }
        };

        btnGalleryUTR.setOnClickListener(onSingleClickListener);
        btnGalleryDownload.setOnClickListener(onSingleClickListener);
    }

}
