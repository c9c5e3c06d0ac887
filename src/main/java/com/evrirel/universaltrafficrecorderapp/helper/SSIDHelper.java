/*
 * Keeps a short history of Wi-Fi SSIDs and passwords as one JSON string in the Wi-Fi preferences,
 * read and rewritten with Gson. init must run before any other method: it opens the preferences
 * and seeds the stored list with the default SSID when nothing has been saved yet. saveWifiInfo
 * puts the newest network first and caps the list at MAX_SSID entries. getWifiList and
 * getWifiModel parse a fresh copy on each call.
 */
package com.evrirel.universaltrafficrecorderapp.helper;

import android.content.Context;

import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Preferences;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SSIDHelper {
    private static final String TAG = "SSIDHelper";

    public final static int MAX_SSID = 5;

    private static SSIDHelper instance;
    private Preferences preferences;
    /**
     * Working copy used inside saveWifiInfo; it is replaced by the parsed stored list whenever
     * JSON exists.
     */
    private List<WifiModel> wifiList;

    private SSIDHelper () {

    }

    public static SSIDHelper getInstance() {
        if(instance == null) {
            instance = new SSIDHelper();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = new Preferences(context, Preferences.WIFI_PREFERENCES);
        wifiList = new ArrayList<>();
        // Null arguments only write the list back, which creates the default entry on first run.
        saveWifiInfo(null, null);
    }

    public void saveWifiInfo(String ssid, String password) {
        Log.e(TAG, "--- SAVE WIFI INFO ---");
        ListWifiModel listWifi = null;
        String savedJson = preferences.getStringValue(Preferences.SSID_LIST_JSON);
        Log.d(TAG, "SSID saved JSON: " + (savedJson != null ? "present" : "none"));
        if (savedJson == null){
            wifiList.add(new WifiModel(Constant.DEFAULT_SSID, Constant.DEFAULT_PASSWORD));
            listWifi = new ListWifiModel();
            listWifi.setListWifi(wifiList);
        } else {
            listWifi = new Gson().fromJson(savedJson, ListWifiModel.class);
            wifiList = listWifi.getListWifi();
        }
        if (ssid != null && password != null){
            boolean saved = false;
            // saved becomes true if any stored entry already has this SSID.
            for (WifiModel model : wifiList) saved |= model.getWifiSSID().equals(ssid);
            //Check max save HISTORY
            if (wifiList.size() >= MAX_SSID && savedJson != null && !saved){
                if (wifiList.get(wifiList.size()-1).getWifiSSID().equals(Constant.DEFAULT_SSID))
                    wifiList.remove(3);
                else
                    wifiList.remove(wifiList.size()-1);
            } else {
                // Otherwise every entry with the same SSID is dropped, and i-- rechecks the slot
                // the next entry shifted into; saving B over [A,B,C] gives [B,A,C].
                for (int i=0; i < wifiList.size();i++){
                    WifiModel model = wifiList.get(i);
                    if (model.getWifiSSID().equals(ssid))
                        wifiList.remove(i--);
                }
            }
            // The insert only happens below MAX_SSID, so this method does not grow the list past
            // five entries.
            if (wifiList.size() < MAX_SSID)
                wifiList.add(0, new WifiModel(ssid, password));
        }
        listWifi.setListWifi(wifiList);
        String addedNewJson = new Gson().toJson(listWifi);
        Log.d(TAG, "New SSID count: " + wifiList.size());
        preferences.storeValue(Preferences.SSID_LIST_JSON, addedNewJson);
    }

    public List<WifiModel> getWifiList(){
        Log.e(TAG, "--- GET WIFI LIST ---");
        String savedJson = preferences.getStringValue(Preferences.SSID_LIST_JSON);
        if (savedJson != null){
            // Returns null when nothing is stored; each call parses a new list, so edits to the
            // returned list are not saved.
            return new Gson().fromJson(savedJson, ListWifiModel.class).getListWifi();
        } else {
            return null;
        }
    }

    /**
     * index must be within the stored list, or get throws.
     */
    public WifiModel getWifiModel(int index){
        Log.e(TAG, "--- GET WIFI MODEL ---");
        if (getWifiList() != null){
            return getWifiList().get(index);
        } else {
            return null;
        }
    }

    public class WifiModel {
        private final String wifiSSID;
        private final String wifiPassword;

        WifiModel(String ssid, String pw){
            this.wifiSSID = ssid;
            this.wifiPassword = pw;
        }

        public String getWifiSSID() {
            return wifiSSID;
        }

        public String getWifiPassword() {
            return wifiPassword;
        }
    }

    class ListWifiModel {
        private List<WifiModel> listWifi;

        ListWifiModel(){
            listWifi = new ArrayList<>();
        }

        List<WifiModel> getListWifi() {
            return listWifi;
        }

        void setListWifi(List<WifiModel> listWifi) {
            this.listWifi = listWifi;
        }
    }
}
