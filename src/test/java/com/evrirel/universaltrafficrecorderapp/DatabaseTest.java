/*
 * Checks that DatabasePresenter.checkDataValue fills the settings tables with defaults on a first
 * run and leaves stored rows alone on later runs, reading each value back through a Database
 * handle. The first test changes three rows between two seeding runs and expects only those to
 * differ from the defaults. The second deletes the database file before each country so seeding
 * starts fresh, then seeds once more with another country without deleting, to show that the
 * stored parking mode is kept.
 */
package com.evrirel.universaltrafficrecorderapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evrirel.universaltrafficrecorderapp.database.Database;
import com.evrirel.universaltrafficrecorderapp.mvp.presenter.DatabasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings database: DatabasePresenter.checkDataValue seeds it, Database reads it back. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void firstRunSeedsEveryDefaultAndASecondRunKeepsStoredValues() {
        Context app = Host.app();
        Host.seedCountry("de");
        new DatabasePresenter(app).checkDataValue();
        Database db = new Database(app);
        db.open();
        // First-run values with country de, one row of each table after another.
        assertEquals(0, db.getIntValue("WIFI", "WIFI_UTR"));
        assertEquals(2, db.getIntValue("WIFI", "WIFI_AP_SECURITY"));
        assertEquals("AUDIUTR", db.getStringValue("WIFI", "WIFI_AP_SSID"));
        assertEquals("1234567890", db.getStringValue("WIFI", "WIFI_AP_PASS"));
        assertEquals(0, db.getIntValue("WIFI", "WIFI_ST_SECURITY"));
        assertEquals("", db.getStringValue("WIFI", "WIFI_ST_SSID"));
        assertEquals("", db.getStringValue("WIFI", "WIFI_ST_PASS"));
        assertEquals(1, db.getIntValue("MODE", "MODE_CHANEL"));
        assertEquals(0, db.getIntValue("MODE", "MODE_DRIVING"));
        assertEquals(2, db.getIntValue("MODE", "MODE_DRIVING_G_SENSOR"));
        assertEquals(1, db.getIntValue("MODE", "MODE_PARKING"));
        assertEquals(4, db.getIntValue("MODE", "MODE_RADAR"));
        assertEquals(3, db.getIntValue("MODE", "MODE_PARKING_G_SENSOR"));
        assertEquals(0, db.getIntValue("SYSTEM", "SYSTEM_GPS"));
        assertEquals(1, db.getIntValue("SYSTEM", "SYSTEM_MIC"));
        assertEquals(0, db.getIntValue("SYSTEM", "SYSTEM_SECURITY_LED"));
        assertEquals(3, db.getIntValue("SYSTEM", "SYSTEM_SPEAKER"));
        assertEquals(0, db.getIntValue("OVERLAY", "OVERLAY_DATE"));
        assertEquals(0, db.getIntValue("OVERLAY", "OVERLAY_TIME"));
        assertEquals(0, db.getIntValue("OVERLAY", "OVERLAY_SPEED"));
        assertEquals(0, db.getIntValue("CARFINDER", "CARFINDER_STATUS"));

        // Changes written between the two runs; the second checkDataValue must keep them and still
        // hold the untouched defaults.
        db.update("MODE", "MODE_CHANEL", 0);
        db.update("MODE", "MODE_PARKING", 3);
        db.update("WIFI", "WIFI_ST_SSID", "HomeNetwork");
        db.close();
        new DatabasePresenter(app).checkDataValue();
        Database again = new Database(app);
        again.open();
        assertEquals(0, again.getIntValue("MODE", "MODE_CHANEL"));
        assertEquals(3, again.getIntValue("MODE", "MODE_PARKING"));
        assertEquals(2, again.getIntValue("MODE", "MODE_DRIVING_G_SENSOR"));
        assertEquals("HomeNetwork", again.getStringValue("WIFI", "WIFI_ST_SSID"));
        assertEquals("AUDIUTR", again.getStringValue("WIFI", "WIFI_AP_SSID"));
        again.close();
    }

    @Test
    public void parkingDefaultFollowsTheCountryAtFirstSeedingOnly() {
        Context app = Host.app();
        // Pairs of country and expected MODE_PARKING: zh_HK seeds 2, the other three seed 1.
        String[][] cases = {{"zh_HK", "2"}, {"de", "1"}, {"ja", "1"}, {"en_US", "1"}};
        for (String[] c : cases) {
            // Removing the database named AUDIUTR forces first-run seeding for each case.
            app.deleteDatabase("AUDIUTR");
            Host.seedCountry(c[0]);
            new DatabasePresenter(app).checkDataValue();
            assertEquals(c[0], Integer.parseInt(c[1]), parking(app));
        }
        // the country changes later: the stored parking mode stays
        Host.seedCountry("zh_HK");
        new DatabasePresenter(app).checkDataValue();
        assertEquals(1, parking(app));
    }

    /**
     * Opens, reads and closes on each call, so every check reads what was last written.
     */
    private static int parking(Context app) {
        Database db = new Database(app);
        db.open();
        int value = db.getIntValue("MODE", "MODE_PARKING");
        db.close();
        return value;
    }
}
