/*
 * Keeps one process-wide OrmLite helper for the legacy SQLite database and hands out DAOs from it.
 * The static helper is the only state that init and getDao share: init fills it once, and getDao
 * reads it. Every DAO therefore comes from the same open database.
 */
package com.quarovel.sydatia.model.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quarovel.sydatia.model.data.Event;
import com.quarovel.sydatia.model.data.Note;

import java.sql.SQLException;

/**
 * Gives the DAOs of the legacy SQLite database. Without legacy data the database is created with
 * empty Event and Note tables.
 */
public class DatabaseManager {

    private static final String DATABASE_NAME = "sydatia.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper helper;

    /**
     * Safe to call on every start; only the first call opens the helper.
     */
    public static synchronized void init(Context context) {
        if (helper == null) {
            // The application context is kept instead of the caller's, so the static helper does
            // not hold on to an activity.
            helper = new DatabaseHelper(context.getApplicationContext());
        }
    }

    /**
     * init must have been called before.
     */
    public static <T> RuntimeExceptionDao<T, Integer> getDao(Class<T> clazz) {
        // The id type is fixed to Integer for every entity class passed in.
        return helper.getRuntimeExceptionDao(clazz);
    }

    private static class DatabaseHelper extends OrmLiteSqliteOpenHelper {

        DatabaseHelper(Context context) {
            // If DATABASE_VERSION is higher than the version stored in an existing file, the
            // helper calls onUpgrade instead of onCreate.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, Event.class);
                TableUtils.createTable(connectionSource, Note.class);
            } catch (SQLException e) {
                // SQLException is checked, so it is wrapped to fit onCreate's signature, and a
                // failed table creation surfaces unchecked.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        }
    }
}
