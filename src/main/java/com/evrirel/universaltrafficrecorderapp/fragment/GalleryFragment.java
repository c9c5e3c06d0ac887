/*
 * Shows the video list of a connected recorder grouped into day sections, and lets the user filter
 * it by tab, download checked videos or play them. While the app status is off, a background
 * thread polls until it turns on; updateClickable then enables the controls, registers a one-shot
 * camera event listener and writes a camera property, and that event starts loading the list
 * through the presenter. Loaded items go into videoList, minus files already found in two local
 * folders; updateListItem filters them by a letter in the file name into videoShowList for the
 * current tab, and initViewAfterGetData groups them by day into a new adapter. Downloads run
 * through PbDownloadManager, which reports back through the DownloadProgress callbacks so the list
 * can be trimmed and rebuilt.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr.UTRAdapter;
import com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr.UTRItem;
import com.evrirel.universaltrafficrecorderapp.adapter.gallery.utr.UTRSection;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.callback.DownloadProgress;
import com.evrirel.universaltrafficrecorderapp.dialog.toast.Boast;
import com.evrirel.universaltrafficrecorderapp.helper.DateTimeHelper;
import com.evrirel.universaltrafficrecorderapp.mvp.presenter.UTRGalleryPresenter;
import com.evrirel.universaltrafficrecorderapp.mvp.view.UTRGalleryView;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.PbDownloadManager;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.CompareVideoName;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.StoragePath;
import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;
import com.icatch.wificam.customer.exception.IchSocketException;
import com.icatch.wificam.customer.type.ICatchEvent;
import com.icatch.wificam.customer.type.ICatchFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the UTRGalleryView for its presenter and as the DownloadProgress callback for its
 * download manager.
 */
public class GalleryFragment extends BaseFragment implements DownloadProgress, CheckView, UTRGalleryView {
    /**
     * Tab to open when a video list arrives; set by directToParkingTab and directToEventTab and
     * never reset, so later list loads reopen that tab.
     */
    private int directStatus = Constant.UTR_LIST_ALL;
    /**
     * Stop flag read by ConnectUTRListener's loop; set by stopConnectUTRListener or by the thread
     * itself once the connection is seen.
     */
    private boolean stopConnectListener = false;
    /**
     * Tab whose filter updateListItem applies; one of the Constant.UTR_LIST_* values, and any
     * value other than driving, parking or event is treated as all.
     */
    private int currentList = Constant.UTR_LIST_ALL;
    private UTRGalleryPresenter galleryPresenter;
    /**
     * Day key to items, filled by groupedDataToHashmap; it must be cleared before each regrouping,
     * or items would be added twice.
     */
    private Map<String, List<UTRItem>> utrMap;
    /**
     * Camera files chosen for the current download, cleared and refilled by setBtnDownload and
     * handed to PbDownloadManager as this same list object.
     */
    private LinkedList<ICatchFile> downloadTaskList;
    /**
     * Every video received from the camera, minus those setDownloadStatus found on the phone; it
     * is the source that each tab filters.
     */
    private List<UTRItem> videoList;
    /**
     * Items of the visible tab; the checked flags that download and play read live on these items.
     */
    private List<UTRItem> videoShowList;

    /**
     * Null until the first download starts; onPause cancels through it only when non-null.
     */
    public PbDownloadManager pbDownloadManager;
    private ConnectUTRListener connectUTRListener;
    /**
     * Set after the first gallery-start event so a repeated event does not request the list again.
     */
    private boolean gotList;

    TextView title;
    RecyclerView lvVideos;

    LinearLayout btnDownload, btnPlay;
    Button btnAll, btnDriving, btnParking, btnEvent;
    ImageButton imgDownload, imgPlay;
    TextView txtDownload, txtPlay, txtError;
    LinearLayout lnMain, lnMenuStatus;
    ProgressBar pbLoading;
    View lineTabParking;
    private static final String TAG = "GalleryFragment";
    private UTRAdapter utrAdapter;

    /**
     * Layout resource for this fragment's view.
     */
    @Override
    protected int setView() {
        return R.layout.fragment_gallery;
    }

    @Override
    protected void initView() {
        // Views are bound before any of them is touched below.
        ButterKnife.bind(this, rootView);
        // Controls are enabled and the camera handshake started only when the app status is on;
        // otherwise they are dimmed and the error text is shown.
        updateClickable(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);
        title.setText(getString(R.string.videogallery_str));
        adjustViewsToLocale();
        // With a connection the All tab is highlighted; without one the loading spinner is hidden,
        // since no list will arrive until ConnectUTRListener sees the status turn on.
        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            updateSelectedList(Constant.UTR_LIST_ALL);
        } else {
            pbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initValue() {
        // In Spain the parking tab and its divider are hidden, and the All tab also leaves out
        // names containing "M", as updateListItem shows.
        if (Constant.SPAIN.equals(COUNTRY_SELECTED)) {
            btnParking.setVisibility(View.GONE);
            lineTabParking.setVisibility(View.GONE);
        }
        // The collections must exist before updateListItem or setDownloadStatus run, or they would
        // hit null fields.
        initList();
        // The presenter gets this fragment as its view; FileListListener calls it to fetch the
        // videos.
        galleryPresenter = new UTRGalleryPresenter(this);
    }

    private void updateClickable(boolean status) {
        btnAll.setClickable(status);
        btnParking.setClickable(status);
        btnEvent.setClickable(status);
        btnDriving.setClickable(status);
        btnDownload.setClickable(status);
        btnPlay.setClickable(status);
        lnMain.setClickable(status);
        // Enabling also registers the event listener before callGalleryStart writes the property,
        // so the listener is already in place if the camera's event follows that write.
        if (status) {
            txtError.setVisibility(View.GONE);
            lnMenuStatus.setAlpha(1);
            btnPlay.setAlpha(1);
            btnDownload.setAlpha(1);
            addGalleryStartListener();
            callGalleryStart();
        } else {
            txtError.setVisibility(View.VISIBLE);
            // Disabled controls are shown at half opacity.
            lnMenuStatus.setAlpha(0.5f);
            btnPlay.setAlpha(0.5f);
            btnDownload.setAlpha(0.5f);
        }
    }

    @Override
    public void adjustViewsToLocale() {
    }

    @Override
    protected void initAction() {
    }

    /**
     * When the fragment comes back without a connection, polling starts so the screen turns on by
     * itself once the status changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_OFF) {
            startConnectListener();
        }
    }

    @Override
    public void onPause() {
        // The poll thread is stopped whenever the fragment leaves the screen; onResume starts a
        // new one if still needed.
        super.onPause();
        stopConnectUTRListener();
        // Under a weak signal, leaving the screen resets the state to normal and cancels a running
        // download.
        if (getMainActivity().getAppOperate().getStage() == AppOperate.STATE_WEAK_SIGNAL) {
            getMainActivity().getAppOperate().setState(AppOperate.STATE_NORMAL);
            if (pbDownloadManager != null) pbDownloadManager.cancelDownload();
        }
    }

    /**
     * A null or empty list only hides the spinner and leaves the shown list untouched.
     */
    @Override
    public void onGetUTRListSuccess(List<UTRItem> arrFile) {
        pbLoading.setVisibility(View.GONE);
        if (arrFile != null && arrFile.size() > 0) {
            // Items are appended, not replaced, so every call adds to what is already held;
            // gotList keeps the request from being made twice.
            videoList.addAll(arrFile);
            // Already-downloaded files are dropped before any tab is built.
            setDownloadStatus();
            // Opens the tab last asked for by directToParkingTab or directToEventTab, or All by
            // default; each choice rebuilds the list.
            switch (directStatus) {
                case Constant.UTR_LIST_PARKING:
                    directToParkingTab();
                    break;
                case Constant.UTR_LIST_EVENT:
                    directToEventTab();
                    break;
                default:
                    setBtnAll();
            }
        }
    }

    /**
     * Only one poll thread runs at a time; the flag is reset before start so the new thread's loop
     * runs.
     */
    private void startConnectListener() {
        if (connectUTRListener == null) {
            stopConnectListener = false;
            connectUTRListener = new ConnectUTRListener();
            connectUTRListener.start();
        }
    }

    /**
     * Can be called before the list has loaded: directStatus is stored so onGetUTRListSuccess
     * reopens Parking when the videos arrive.
     */
    public void directToParkingTab() {
        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            directStatus = Constant.UTR_LIST_PARKING;
            updateSelectedList(Constant.UTR_LIST_PARKING);
            currentList = Constant.UTR_LIST_PARKING;
            updateListItem();
        } else {
            pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Same as directToParkingTab but for the Event tab.
     */
    public void directToEventTab() {
        if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
            directStatus = Constant.UTR_LIST_EVENT;
            updateSelectedList(Constant.UTR_LIST_EVENT);
            currentList = Constant.UTR_LIST_EVENT;
            updateListItem();
        } else {
            pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The flag plus the nulled reference end the thread's loop, and interrupt wakes it from sleep
     * so it sees them without waiting out its delay.
     */
    private void stopConnectUTRListener() {
        if (connectUTRListener != null) {
            stopConnectListener = true;
            try {
                connectUTRListener.interrupt();
                connectUTRListener = null;
            } catch (Exception e) {
                e.printStackTrace();
                connectUTRListener = null;
            }
        }
    }

    /**
     * Called once from initValue; every list starts empty.
     */
    private void initList() {
        downloadTaskList = new LinkedList<>();
        utrMap = new HashMap<>();
        videoList = new ArrayList<>();
        videoShowList = new ArrayList<>();
    }

    /**
     * Builds a fresh adapter each time instead of updating the old one, from videoShowList grouped
     * by day.
     */
    private void initViewAfterGetData() {
        List<UTRSection> sectionList = new ArrayList<>();
        Map<String, List<UTRItem>> groupedData = groupedDataToHashmap();

        for (String key : groupedData.keySet()) {
            List<UTRItem> listData = groupedData.get(key);
            // Items within a day are sorted by file name with String.compareTo, in place on the
            // lists that utrMap also holds.
            Collections.sort(listData, (first, second) -> first.getiCatchFile().getFileName()
                    .compareTo(second.getiCatchFile().getFileName()));
            sectionList.add(new UTRSection(key, listData));
        }
        // Sections are sorted by title with String order.
        Collections.sort(sectionList, (first, second) -> first.getTitle().compareTo(second.getTitle()));
        utrAdapter = new UTRAdapter(sectionList);
        lvVideos.setLayoutManager(new LinearLayoutManager(context));
        lvVideos.setAdapter(utrAdapter);
        // Every day section is expanded and the view scrolls to the last row.
        utrAdapter.expandAll();
        lvVideos.scrollToPosition(utrAdapter.getItemCount() - 1);
    }

    private Map<String, List<UTRItem>> groupedDataToHashmap() {
        // utrMap is a field that this method only appends to. updateListItem and
        // downloadCompleteOneFile clear it first, so each rebuild starts from an empty grouping.
        for (UTRItem utrItem : videoShowList) {
            // The day key is the file name reformatted from the camera's file date format to the
            // section date format, so two files whose names give the same day string land in one
            // list.
            String day = DateTimeHelper.formattedDate(
                    utrItem.getiCatchFile().getFileName(), Constant.ICATCH_FILE_DATE_FORMAT, Constant.SECTION_DATE_FORMAT);

            if (utrMap.containsKey(day)) {
                utrMap.get(day).add(utrItem);
            } else {
                List<UTRItem> items = new ArrayList<UTRItem>();
                items.add(utrItem);
                utrMap.put(day, items);
            }
        }
        // The TreeMap copy orders keys by string order; the value lists are the same objects held
        // in utrMap.
        return new TreeMap<>(utrMap);
    }

    /**
     * Compares each item's file name with the names of regular files in the downloaded-videos
     * folder and in the app's Camera folder, then removes matches from videoList.
     */
    private void setDownloadStatus() {
        ArrayList<UTRItem> downloaded = new ArrayList<>();
        String downloadedPath = StoragePath.getInstance()
                .createAndGetStoragePath(StoragePath.DOWNLOADED_VIDEOS_PATH);
        File downloadedDir = new File(downloadedPath);
        File cameraDir = new File(context.getFilesDir().getPath() + "/Camera/");
        for (UTRItem item : videoList) {
            if (downloadedDir.exists() && downloadedDir.listFiles() != null) {
                for (File file : downloadedDir.listFiles()) {
                    String path = file.getPath();
                    // Takes the part after the last slash as the name, so a path like a/b/clip1
                    // gives clip1, which must equal the camera file name exactly.
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    if (file.isFile() && item.getiCatchFile().getFileName().equals(name)) {
                        // An item found in both folders is added twice; its second removal finds
                        // nothing and changes nothing.
                        downloaded.add(item);
                    }
                }
            }

            if (cameraDir.exists() && cameraDir.listFiles() != null) {
                for (File file : cameraDir.listFiles()) {
                    String path = file.getPath();
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    if (file.isFile() && item.getiCatchFile().getFileName().equals(name)) {
                        downloaded.add(item);
                    }
                }
            }
        }
        // Removal is done after the loop so videoList is not changed while it is being iterated.
        for (UTRItem file : downloaded) {
            videoList.remove(file);
        }
    }

    private void showDialogSelectFile() {
        getMainActivity().dialogEvent.showDialogInfo(
                getString(R.string.select_file),
                getString(R.string.confirm), null, true);
    }

    private void showDialogMemoryFull() {
        getMainActivity().dialogEvent.showDialogInfo(
                getString(R.string.memory_full),
                getString(R.string.confirm), null, false);
    }

    /**
     * Counts the checked items of the visible tab; with none the select-file dialog is shown and
     * nothing is queued.
     */
    void setBtnDownload() {
        long totalFileSize = 0;
        int count = 0;

        for (int i = 0; i < videoShowList.size(); i++) {
            if (videoShowList.get(i).isChecked()) {
                count++;
            }
        }

        if (count <= 0) {
            showDialogSelectFile();
        } else {
            // The queue is rebuilt from the current checks, so entries from an earlier download
            // are dropped.
            downloadTaskList.clear();
            for (int i = 0; i < videoShowList.size(); i++) {
                if (videoShowList.get(i).isChecked()) {
                    downloadTaskList.add(videoShowList.get(i).getiCatchFile());
                }
            }
            for (int i = 0; i < downloadTaskList.size(); i++) {
                totalFileSize += downloadTaskList.get(i).getFileSize();
            }
            // The download starts only if free space is strictly larger than the sum of file
            // sizes; with files of 3 MB and 2 MB and exactly 5 MB free, the memory-full dialog is
            // shown.
            if (getSDFreeSize() <= totalFileSize) {
                showDialogMemoryFull();
            } else {
                startDownload();
            }
        }
    }

    /**
     * Free bytes on internal app storage, as available blocks times block size; 1000 blocks of
     * 4096 bytes give 4,096,000.
     */
    private long getSDFreeSize() {
        File internalStorage = context.getFilesDir();
        StatFs state = new StatFs(internalStorage.getPath());
        long blockSize = state.getBlockSizeLong();
        long availableBlocks = state.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    private void startDownload() {
        // The state is set to downloading before the manager starts; downloadComplete sets it back
        // to normal.
        getMainActivity().getAppOperate().setState(AppOperate.STATE_DOWNLOADING);
        pbDownloadManager = new PbDownloadManager(getActivity(), downloadTaskList, this);
        pbDownloadManager.show();
    }

    void setBtnPlay() {
        Bundle data;
        // A null result means at least one checked item is not downloaded, so the checked items
        // are streamed from the camera instead of played from files.
        ArrayList<String> listVideo = getPlayListVideo(videoShowList);
        if (listVideo == null) {
            ArrayList<UTRItem> liveVideoList = getCheckedLiveVideo();
            // Streaming is refused above 20 items: 20 checked items navigate, 21 show a message.
            if (liveVideoList.size() > 20) {
                Boast.makeText(((Activity) context), getString(R.string.msg_maximum_video_can_select)).show();
            } else if (!(fragmentNavigator.getActiveFragment() instanceof PlayBackStreamFragment)) {
                fragmentNavigator.goTo(new PlayBackStreamFragment().setListVideo(liveVideoList));
            }
        } else {
            // An empty, non-null list means nothing was checked.
            if (listVideo.size() == 0) {
                showDialogSelectFile();
            } else {
                // Only when every checked item is downloaded are their file names passed in a
                // Bundle to the local player.
                data = new Bundle();
                data.putStringArrayList(Constant.LIST_PLAY_VIDEO, listVideo);
                Fragment myFragment = new PlayGalleryFragment();
                myFragment.setArguments(data);
                fragmentNavigator.goTo(myFragment);
            }
        }
    }

    private ArrayList<UTRItem> getCheckedLiveVideo() {
        ArrayList<UTRItem> list = new ArrayList<>();
        for (UTRItem item : videoShowList) {
            if (item.isChecked()) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Stops at the first checked item that is not downloaded and returns null; if nothing is
     * checked, it returns an empty list.
     */
    private ArrayList<String> getPlayListVideo(List<UTRItem> list) {
        ArrayList<String> listVideo = new ArrayList<>();
        for (UTRItem item : list) {
            if (item.isChecked()) {
                if (item.isDownloaded()) {
                    listVideo.add(item.getiCatchFile().getFileName());
                } else {
                    return null;
                }
            }
        }
        return listVideo;
    }

    /**
     * Highlights the tab, records it as current, then refilters and rebuilds the list; the
     * parking, event and all handlers do the same for their tab.
     */
    void setBtnDriving() {
        updateSelectedList(Constant.UTR_LIST_DRIVING);
        currentList = Constant.UTR_LIST_DRIVING;
        updateListItem();
    }


    void setBtnParking() {
        updateSelectedList(Constant.UTR_LIST_PARKING);
        currentList = Constant.UTR_LIST_PARKING;
        updateListItem();
    }


    void setBtnEvent() {
        updateSelectedList(Constant.UTR_LIST_EVENT);
        currentList = Constant.UTR_LIST_EVENT;
        updateListItem();
    }


    void setBtnAll() {
        updateSelectedList(Constant.UTR_LIST_ALL);
        currentList = Constant.UTR_LIST_ALL;
        updateListItem();
    }

    private void updateListItem() {
        // Both are cleared first so the filter and the day grouping start from nothing.
        videoShowList.clear();
        utrMap.clear();

        switch (currentList) {
            case Constant.UTR_LIST_DRIVING:
                for (UTRItem item : videoList) {
                    // Driving shows names containing "D"; parking below uses "M" and event "E",
                    // and a name holding more than one of these letters appears in each matching
                    // tab.
                    if (item.getiCatchFile().getFileName().contains("D")) {
                        // Checks are cleared on every shown item, so selections never carry over
                        // from another tab.
                        item.setChecked(false);
                        videoShowList.add(item);
                    }
                }
                // Each tab is sorted with CompareVideoName before grouping.
                Collections.sort(videoShowList, new CompareVideoName());
                lvVideos.scrollToPosition(videoShowList.size() - 1);
                break;
            case Constant.UTR_LIST_PARKING:
                for (UTRItem item : videoList) {
                    if (item.getiCatchFile().getFileName().contains("M")) {
                        item.setChecked(false);
                        videoShowList.add(item);
                    }
                }
                Collections.sort(videoShowList, new CompareVideoName());
                lvVideos.scrollToPosition(videoShowList.size() - 1);
                break;
            case Constant.UTR_LIST_EVENT:
                for (UTRItem item : videoList) {
                    if (item.getiCatchFile().getFileName().contains("E")) {
                        item.setChecked(false);
                        videoShowList.add(item);
                    }
                }
                Collections.sort(videoShowList, new CompareVideoName());
                lvVideos.scrollToPosition(videoShowList.size() - 1);
                break;
            default:
                // For Spain the All tab leaves out names containing "M", matching the parking tab
                // hidden in initValue.
                if (COUNTRY_SELECTED.equals(Constant.SPAIN)) {
                    for (UTRItem item : videoList) {
                        if (!item.getiCatchFile().getFileName().contains("M")) {
                            item.setChecked(false);
                            videoShowList.add(item);
                        }
                    }
                } else {
                    for (UTRItem item : videoList) {
                        item.setChecked(false);
                        videoShowList.add(item);
                    }
                }
                Collections.sort(videoShowList, new CompareVideoName());
                lvVideos.scrollToPosition(videoShowList.size() - 1);
                break;
        }
        // The adapter is rebuilt from the new videoShowList after the filter has run.
        initViewAfterGetData();
    }

    /**
     * Marks the chosen tab with the live text colour and sets the other three to white; any index
     * that is not driving, parking or event marks All.
     */
    private void updateSelectedList(int index) {
        switch (index) {
            case Constant.UTR_LIST_DRIVING:
                btnDriving.setTextColor(context.getResources().getColor(R.color.live_text));
                btnParking.setTextColor(context.getResources().getColor(R.color.white));
                btnEvent.setTextColor(context.getResources().getColor(R.color.white));
                btnAll.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case Constant.UTR_LIST_PARKING:
                btnDriving.setTextColor(context.getResources().getColor(R.color.white));
                btnParking.setTextColor(context.getResources().getColor(R.color.live_text));
                btnEvent.setTextColor(context.getResources().getColor(R.color.white));
                btnAll.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case Constant.UTR_LIST_EVENT:
                btnDriving.setTextColor(context.getResources().getColor(R.color.white));
                btnParking.setTextColor(context.getResources().getColor(R.color.white));
                btnEvent.setTextColor(context.getResources().getColor(R.color.live_text));
                btnAll.setTextColor(context.getResources().getColor(R.color.white));
                break;
            default:
                btnAll.setTextColor(context.getResources().getColor(R.color.live_text));
                btnDriving.setTextColor(context.getResources().getColor(R.color.white));
                btnParking.setTextColor(context.getResources().getColor(R.color.white));
                btnEvent.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void downloadComplete(int result) {
    }

    /**
     * Called when the whole download batch ends.
     */
    @Override
    public void downloadComplete() {
        // The state goes back to normal whether or not the session is still alive.
        getMainActivity().getAppOperate().setState(AppOperate.STATE_NORMAL);
        // The list is refreshed only while the session holds and this gallery is the active
        // fragment; if the session is gone, offTask runs instead.
        if (getMainActivity().checkingSession()) {
            Fragment currentFragment = getMainActivity().getFragmentNavigator().getActiveFragment();
            if (currentFragment instanceof GalleryFragment) {
                // Files that now exist locally are removed from videoList before the tab is
                // refiltered.
                setDownloadStatus();
                updateListItem();
            }
        } else {
            getMainActivity().offTask();
        }
    }

    @Override
    public void downloadCompleteOneFile(String fileName) {
        // Runs on the UI thread because the RecyclerView is rebuilt. Only videoShowList is
        // trimmed here; videoList is updated later by setDownloadStatus in downloadComplete.
        getMainActivity().runOnUiThread(() -> {
            ArrayList<UTRItem> downloaded = new ArrayList<>();
            for (UTRItem item : videoShowList) {
                // Matches by exact file name; every item with that name is removed.
                if (item.getiCatchFile().getFileName().equals(fileName)) {
                    downloaded.add(item);
                }
            }
            for (UTRItem file : downloaded) {
                videoShowList.remove(file);
            }
            // The adapter's sections hold their own lists, so they are grouped again.
            if (utrAdapter != null) {
                utrMap.clear();
                initViewAfterGetData();
            }
        });
    }

    /**
     * Listener for the gallery-start event; runs on the thread the camera library calls it on, not
     * the UI thread.
     */
    class FileListListener implements ICatchWificamListener {
        @Override
        public void eventNotify(ICatchEvent event) {
            try {
                // Each listener is one-shot and unregisters itself on its event.
                SDKSession.get().getCameraActionClient().delCustomEventListener(Constant.PTP_AUDISTR_EVENT_GALLERY_START_DONE, this);
            } catch (IchListenerNotExistsException | IchInvalidSessionException e) {
                e.printStackTrace();
            }
            // Closes the progress dialog that addGalleryStartListener opened.
            dismissProgressDialog();
            if (!gotList) {
                // The event comes on the recorder's thread; views change on the UI thread only.
                getMainActivity().runOnUiThread(() -> pbLoading.setVisibility(View.VISIBLE));
                // Asks the presenter for the camera's videos; onGetUTRListSuccess is the view
                // callback that receives a list.
                galleryPresenter.getUTRVideos();
                setDownloadStatus();
                gotList = true;
            }
        }
    }

    /**
     * Registers a listener for the camera's custom event 61445; the video list
     * is loaded the first time that event arrives.
     **/
    private void addGalleryStartListener() {
        // The dialog stays up until FileListListener gets its event and dismisses it.
        showProgressDialog(getString(R.string.recordingstopped), true);
        // A new listener is made on each call; if the camera client reports one already
        // registered, the exception is only logged.
        FileListListener listener = new FileListListener();
        try {
            SDKSession.get().getCameraActionClient()
                    .addCustomEventListener(Constant.PTP_AUDISTR_EVENT_GALLERY_START_DONE, listener);
        } catch (IchListenerExistsException e) {
            e.printStackTrace();
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        }
    }

    // Sets camera property 55086 to 0 in the background.
    private void callGalleryStart() {
        // Runs off the UI thread because the property write is a camera network call.
        new AsyncTask<Void, Boolean, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    // Returns the client's result; any caught SDK exception, or a
                    // NullPointerException from the session calls, yields false instead.
                    return SDKSession.get().getCameraPropertyClint()
                            .setPropertyValue(Constant.PIMA_DPC_AUDISTR_SET_GALLERY_START, 0);
                } catch (IchInvalidSessionException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    return false;
                } catch (IchSocketException e) {
                    e.printStackTrace();
                } catch (IchDevicePropException e) {
                    e.printStackTrace();
                } catch (IchCameraModeException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }.execute();
    }

    /**
     * Polls every 500 ms while the app status is off; once it is on, waits 2 s more, then enables
     * the screen on the UI thread and ends.
     */
    private class ConnectUTRListener extends Thread {
        @Override
        public void run() {
            // A thread that a pause and resume replaced ends too.
            while (!stopConnectListener && connectUTRListener == this) {
                try {
                    Log.d(TAG, "Connect UTR listener in Galerry running !");
                    // An interrupt during either sleep is caught and the loop condition is checked
                    // again, which ends the thread after stopConnectUTRListener.
                    Thread.sleep(500);
                    if (getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON) {
                        Thread.sleep(2000);
                        getMainActivity().runOnUiThread(() -> {
                            // The status is read again on the UI thread, so if the connection
                            // dropped during the 2 s wait the controls stay disabled.
                            updateClickable(getMainActivity().getAppOperate().getStatus() == AppOperate.STATUS_ON);
                            stopConnectListener = true;
                        });
                        // The break ends the loop at once, since the stop flag is set only later,
                        // in the posted UI task.
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
