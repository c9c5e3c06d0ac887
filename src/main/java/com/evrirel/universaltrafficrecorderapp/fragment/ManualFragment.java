/*
 * Builds an HTML page of manual images for the current locale, caches it in internal storage, and
 * shows it in a WebView. The view fields are filled by ManualFragment_ViewBinding when initView
 * binds them. initAction configures the WebView and starts a LoadData AsyncTask. The task shows a
 * spinner, writes the page in the background only if the cached file is under 1 KB, then loads the
 * file and hides the spinner. Pausing the fragment cancels a running task.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.base.BaseFragment;
import com.evrirel.universaltrafficrecorderapp.utils.FileUtil;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.ResizeBitmap;
import com.evrirel.universaltrafficrecorderapp.utils.ScreenUtils;
import com.evrirel.universaltrafficrecorderapp.utils.StoragePath;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

public class ManualFragment extends BaseFragment {
    private static final String TAG = "ManualFragment";
    /**
     * Package-private rather than private so the generated ManualFragment_ViewBinding in the same
     * package can assign them.
     */
    WebView pdfView;
    TextView title;
    ProgressBar pbLoadding;

    /**
     * Starts as "MANUAL_" in initValue, and doInBackground appends the locale and ".html" to this
     * same builder in place.
     */
    private StringBuilder filename;
    /**
     * Set at the start of doInBackground, before any getBitmapFromID call uses it as the target
     * width.
     */
    private int screenWidth;
    /**
     * The task currently running, or null once stopLoadData has cancelled it.
     */
    private LoadData loadData;

    @Override
    protected int setView() {
        return R.layout.fragment_manual;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this, rootView);

        title.setText(getString(R.string.manual));
    }

    @Override
    protected void initValue() {
        filename = new StringBuilder("MANUAL_");
    }

    @Override
    protected void initAction() {
        // Zoom controls plus overview mode and wide viewport let the wide image page open fitted
        // to the screen but stay zoomable. Clicks stay off until onPostExecute has loaded the
        // page.
        pdfView.getSettings().setBuiltInZoomControls(true);
        pdfView.getSettings().setLoadWithOverviewMode(true);
        pdfView.getSettings().setUseWideViewPort(true);
        pdfView.setClickable(false);

        startLoadData();
    }

    /**
     * Decodes a drawable resource and passes it to ResizeBitmap.resize with the screen width, so
     * each embedded image matches the device width.
     */
    private Bitmap getBitmapFromID(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);

        return ResizeBitmap.resize(bitmap, screenWidth);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops background work when the fragment leaves the foreground.
        stopLoadData();
    }

    private void stopLoadData() {
        // Cancels with interruption allowed. The reference is cleared only when the task was not
        // already cancelled.
        if (loadData != null && !loadData.isCancelled()) {
            loadData.cancel(true);
            loadData = null;
        }
    }

    private void startLoadData() {
        // Cancels any earlier task first, so at most one LoadData writes the cache file at a time.
        stopLoadData();

        loadData = new LoadData();
        loadData.execute();
    }

    /**
     * Takes no input and returns the cached HTML file.
     */
    private class LoadData extends AsyncTask<Void, Bitmap, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pbLoadding.setVisibility(View.VISIBLE);
        }

        @Override
        protected File doInBackground(Void... params) {
            // The window manager is reached through the hosting activity, so this assumes the
            // fragment is still attached when the task runs.
            screenWidth = (int) ScreenUtils.getScreenWidth(getMainActivity().getWindowManager());

            Locale locale = Locale.getDefault();
            // Chooses only the cache file name. Simplified Chinese variants share "zh_CN",
            // traditional ones use "en_US", and any other locale keeps its full string, so "fr_FR"
            // gives "MANUAL_fr_FR.html".
            String localeManual = locale.toString();
            boolean inChina = locale.toString().contains("zh_");
            if (inChina) {
                switch (locale.toString()) {
                    case "zh_CN_#Hans":
                    case "zh_SG_#Hans":
                    case "zh_MO_#Hans":
                    case "zh_HK_#Hans":
                        localeManual = "zh_CN";
                        break;

                    case "zh_TW_#Hant":
                    case "zh_HK_#Hant":
                    case "zh_MO_#Hant":
                        localeManual = "en_US";
                        break;
                }
            }

            // Uses the app's internal files directory, so the cached page needs no storage
            // permission.
            String path = context.getFilesDir().getPath() + "/UTR/Manual/";
            StoragePath.getInstance().createAndGetStoragePath(path);
            FileUtil fileUtil = new FileUtil(path, filename.append(localeManual).append(".html").toString().trim());

            Log.d(TAG, "Current locale: " + locale.toString());

            // File.length() is 0 for a missing file. Integer division by 1024 also turns a file
            // of, say, 800 bytes into 0, so it is rebuilt too.
            long fileSize = fileUtil.get().length() / 1024L;

            int fileSizeInt = Integer.parseInt(String.valueOf(fileSize));

            // Build the cached manual page only when no non-empty copy exists yet
            if (fileSizeInt == 0) {
                StringBuilder html = new StringBuilder();

                // Only the simplified Chinese locales get the Chinese images
                boolean simplifiedChinese;
                // Chooses the image set separately from the file name, using the same four
                // simplified Chinese locales.
                switch (locale.toString()) {
                    case "zh_CN_#Hans":
                    case "zh_SG_#Hans":
                    case "zh_MO_#Hans":
                    case "zh_HK_#Hans":
                        simplifiedChinese = true;
                        break;
                    default:
                        simplifiedChinese = false;
                        break;
                }

                TypedArray imgs;
                if (simplifiedChinese) {
                    Log.d(TAG, "Load Sim Chinese");
                    imgs = context.getResources().obtainTypedArray(R.array.manual_china_cn);
                } else {
                    Log.d(TAG, "Load Another");
                    imgs = context.getResources().obtainTypedArray(R.array.manual_other);
                }

                html.append("<html><body>");
                // Each image becomes a paragraph holding a base64 PNG data URI. The separator goes
                // only between images, so 3 images get 2 rules.
                for (int i = 0; i < imgs.length(); i++) {
                    final int imgID = imgs.getResourceId(i, 0);

                    html.append("<p>")
                            .append("<img src='")
                            .append("data:image/png;base64," + convert(getBitmapFromID(imgID)))
                            .append("'/>")
                            .append("</p>");

                    if (i < imgs.length() - 1) {
                        html.append("<hr size=8 color=black align=center>");
                    }
                }
                // Releases the TypedArray once every resource ID has been read.
                imgs.recycle();
                html.append("</body></html>");

                fileUtil.write(html.toString());
            }

            return fileUtil.get();
        }

        /**
         * Encodes a bitmap as lossless PNG and returns it as Base64 text for the data URI.
         */
        private String convert(Bitmap bitmap){
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] byteArray = outputStream .toByteArray();

            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

            Log.d("File lenge : ",""+Integer.parseInt(String.valueOf(file.length() / 1024)));
            // The WebView reads the cached page straight from the files directory. It becomes
            // clickable again once loading starts.
            pdfView.loadUrl("file:///" + file.getAbsolutePath());
            pdfView.setClickable(true);
            pbLoadding.setVisibility(View.GONE);
        }
    }
}
