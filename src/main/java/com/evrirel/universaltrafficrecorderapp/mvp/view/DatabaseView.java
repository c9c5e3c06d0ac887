/*
 * Contract for seeding default settings: a check pass and a single key/value insert.
 */
package com.evrirel.universaltrafficrecorderapp.mvp.view;

public interface DatabaseView {
    void checkDataValue();

    void insertFirstData(String table, String key, Object value);
}
