/*
 * Lists the .avi videos stored on the phone, grouped into date sections, and lets the user play or
 * delete the checked ones. initValue creates the two shared collections. initAction then starts an
 * AsyncTask: its background step rescans both video folders into videoList, and its UI step groups
 * that list by date into phoneMap and builds a fresh adapter. Play passes the checked names to
 * PlayGalleryFragment. Delete asks for confirmation, removes matching files from both folders in
 * the background, then rescans and rebuilds the list.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.adapter.gallery.phone.PhoneAdapter;
import com.evrirel.universaltrafficrecorderapp.adapter.gallery.phone.PhoneItem;
import com.evrirel.universaltrafficrecorderapp.adapter.gallery.phone.PhoneSection;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.helper.DateTimeHelper;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.StoragePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GalleryDownloadedFragment extends BaseFragment {

    @BindView(R.id.lv_videos)
    RecyclerView lvVideos;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.title)
    TextView title;

    /**
     * Flat list of scanned items, newest name first after getFileList. The section lists built
     * from it hold references to these same PhoneItem objects, not copies.
     */
    private List<PhoneItem> videoList;

    /**
     * Maps a date key to its items. groupedDataToHashmap fills it and only getFileList empties it,
     * so each grouping must follow a fresh scan, or items get added twice.
     */
    private Map<String, List<PhoneItem>> phoneMap;

    @Override
    protected int setView() {
        return R.layout.fragment_gallery_downloaded;
    }

    @Override
    protected void initView() {

        ButterKnife.bind(this, rootView);
        title.setText(getString(R.string.videogallery_phone));

    }

    @Override
    protected void initValue() {
        initList();
    }

    @Override
    protected void initAction() {
        getListVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the activity's dialogEvent to dismiss all its dialogs when this screen leaves the
        // foreground.
        getMainActivity().dialogEvent.dismissAll();
    }

    private void getListVideo() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread, so the progress bar can be touched here.
                // doInBackground then does the file scan off that thread.
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                getFileList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                pbLoading.setVisibility(View.GONE);
                // Runs on the UI thread after the scan, so the adapter is built only once
                // videoList is complete.
                initViewAfterGetData();
                super.onPostExecute(aVoid);
            }
        }.execute();

    }

    private void initList() {
        phoneMap = new HashMap<>();
        videoList = new ArrayList<>();
    }

    private void initViewAfterGetData() {
        List<PhoneSection> list = new ArrayList<>();
        // Sections come in TreeMap key order and are sorted again by title below. Items within a
        // section ascend by name, while videoList itself descends.
        Map<String, List<PhoneItem>> dataMap = groupedDataToHashmap();
        for (String key : dataMap.keySet()) {
            List<PhoneItem> itemList = dataMap.get(key);
            Collections.sort(itemList, (first, second) -> first.getItemName().compareTo(second.getItemName()));
            PhoneSection phoneSection = new PhoneSection(key, itemList);
            list.add(phoneSection);
        }
        Collections.sort(list, (first, second) -> first.getTitle().compareTo(second.getTitle()));
        PhoneAdapter phoneAdapter = new PhoneAdapter(list);

        lvVideos.setLayoutManager(new LinearLayoutManager(context));
        lvVideos.setAdapter(phoneAdapter);
        if (videoList.size() > 0) {
            lvVideos.scrollToPosition(videoList.size() - 1);
        }

        phoneAdapter.expandAll();
        // Runs after expandAll, so the count includes the expanded items and the view ends
        // scrolled to the last row.
        lvVideos.scrollToPosition(phoneAdapter.getItemCount() - 1);
    }

    private Map<String, List<PhoneItem>> groupedDataToHashmap() {
        String date;
        for (PhoneItem phoneItem : videoList) {
            // The item's section key, derived from its file name by DateTimeHelper.formattedDate
            // with Constant.ICATCH_FILE_DATE_FORMAT and Constant.SECTION_DATE_FORMAT. Names that
            // give the same key share one list.
            date = DateTimeHelper.formattedDate(phoneItem.getItemName(), Constant.ICATCH_FILE_DATE_FORMAT, Constant.SECTION_DATE_FORMAT);

            if (phoneMap.containsKey(date)) {
                List<PhoneItem> itemList = phoneMap.get(date);
                itemList.add(phoneItem);
            } else {
                List<PhoneItem> itemList = new ArrayList<>();
                itemList.add(phoneItem);
                phoneMap.put(date, itemList);
            }
        }

        // Returns a TreeMap copy, so sections iterate in ascending String order of their keys.
        // phoneMap itself stays a HashMap.
        return new TreeMap<>(phoneMap);
    }

    private synchronized void getFileList() {
        // Both lists are cleared, so each scan starts empty. Synchronized with getCheckedVideos,
        // which a tap on play or delete may run while this scan is in the background.
        videoList.clear();
        phoneMap.clear();

        // The folder path comes from StoragePath. A missing folder, or a null listFiles result
        // such as for an unreadable path, is skipped.
        File downloadedDir = new File(StoragePath.DOWNLOADED_VIDEOS_PATH);

        /*Get files from the downloaded videos directory*/
        if (downloadedDir.exists() && downloadedDir.listFiles() != null) {
            for (File file : downloadedDir.listFiles()) {
                String path = file.getPath();
                // Keeps the text after the last slash, e.g. .../Camera/x.avi gives x.avi. Only
                // regular files whose names end exactly in lower-case .avi are listed.
                String videoName = path.substring(path.lastIndexOf("/") + 1);

                if (file.isFile() && videoName.endsWith(".avi")) {
                    videoList.add(new PhoneItem(videoName));
                }
            }
        }

        /*Get files from the app's Camera directory*/
        File cameraDir = new File(context.getFilesDir().getPath() + "/Camera/");

        // The same scan for the Camera folder under the app's private files directory. A name
        // present in both folders yields two items.
        if (cameraDir.exists() && cameraDir.listFiles() != null) {
            for (File file : cameraDir.listFiles()) {
                String path = file.getPath();
                String videoName = path.substring(path.lastIndexOf("/") + 1);

                if (file.isFile() && videoName.endsWith(".avi")) {
                    videoList.add(new PhoneItem(videoName));
                }
            }
        }

        if (videoList.size() > 0) {
            // Descending by name, e.g. b.avi comes before a.avi.
            Collections.sort(videoList, (first, second) -> second.getItemName().compareTo(first.getItemName()));
        }

    }

    private void showDialogSelectFile() {
        // The info dialog shown when play or delete is tapped with nothing checked.
        getMainActivity().dialogEvent.showDialogInfo(getString(R.string.select_file), getString(R.string.confirm), null, true);
    }

    @OnClick(R.id.btn_play)
    void setBtnPlay() {
        ArrayList<String> listVideos;
        Bundle bundle = new Bundle();
        listVideos = getCheckedVideos(videoList);
        if (listVideos.size() == 0) {
            showDialogSelectFile();
        } else {
            // Does nothing if PlayGalleryFragment is already the active fragment, so a second copy
            // is not pushed.
            if (!(fragmentNavigator.getActiveFragment() instanceof PlayGalleryFragment)) {
                // Names are passed in ascending order, as getCheckedVideos returns them.
                bundle.putStringArrayList(Constant.LIST_PLAY_VIDEO, listVideos);
                Fragment fragment = new PlayGalleryFragment();
                fragment.setArguments(bundle);
                fragmentNavigator.goTo(fragment);
            }
        }
    }

    @OnClick(R.id.btn_delete)
    void setBtnDelete() {
        List<String> listVideos = getCheckedVideos(videoList);
        if (listVideos.size() == 0) {
            showDialogSelectFile();
        } else {
            showDialogAskDelete(listVideos);
        }
    }

    private void showDialogAskDelete(List<String> videoNames) {

        // The Thread is handed to showDialogAsk along with an empty message. When the Thread runs,
        // it posts to the UI thread, where the AsyncTask is created and executed.
        getMainActivity().dialogEvent.showDialogAsk("", getString(R.string.dialog_btn_continue), getString(R.string.cancel),
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getMainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        showProgressDialog(getString(R.string.loadding), false);
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {

                                        // Each checked name is matched by exact file name in both
                                        // folders, so a name present in both loses both copies.
                                        File downloadedDir = new File(StoragePath.DOWNLOADED_VIDEOS_PATH);
                                        File cameraDir = new File(context.getFilesDir().getPath() + "/Camera/");

                                        for (String videoName : videoNames) {

                                            if (downloadedDir.exists() && downloadedDir.listFiles() != null) {
                                                if (downloadedDir.exists()) {
                                                    for (File file : downloadedDir.listFiles()) {
                                                        if (file.getName().equals(videoName)) {
                                                            file.delete();
                                                            StoragePath.getInstance().notifyAfterDelete(file);
                                                        }
                                                    }
                                                }
                                            }

                                            if (cameraDir.exists() && cameraDir.listFiles() != null) {
                                                for (File file : cameraDir.listFiles()) {
                                                    if (file.getName().equals(videoName)) {
                                                        file.delete();
                                                        StoragePath.getInstance().notifyAfterDelete(file);
                                                    }
                                                }
                                            }

                                        }

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        // Once the progress dialog closes, the folders are
                                        // rescanned and the list is rebuilt with new PhoneItems,
                                        // which drops the deleted names.
                                        dismissProgressDialog();
                                        getFileList();
                                        initViewAfterGetData();
                                    }
                                }.execute();
                            }
                        });
                    }
                })
                , null, View.GONE);
    }

    /**
     * Collects the names of checked items from the given list and sorts them in ascending order.
     * For example, checked b.avi and a.avi give [a.avi, b.avi]. The result is empty when nothing
     * is checked.
     */
    private synchronized ArrayList<String> getCheckedVideos(List<PhoneItem> videoList) {
        ArrayList<String> listVideos = new ArrayList<>();
        for (PhoneItem item : videoList) {
            if (item.isChecked()) {
                listVideos.add(item.getItemName());
            }
        }

        if (listVideos.size() > 0) {
            Collections.sort(listVideos, (first, second) -> first.compareTo(second));
        }
        return listVideos;
    }
}
