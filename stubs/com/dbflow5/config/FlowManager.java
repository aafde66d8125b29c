// Stand-in for DBFlow 5's FlowManager: opens one Android SQLite database per database class.
package com.dbflow5.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dbflow5.annotation.Database;
import com.dbflow5.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseWrapper> databases = new HashMap<>();

    /** A new application context (a new app start) closes the databases opened for the old one. */
    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context) {
            return;
        }
        for (DatabaseWrapper db : databases.values()) {
            db.getDatabase().close();
        }
        databases.clear();
        context = app;
    }

    /** The database named by dbClass, opened as "<simple class name>.db" on first use. */
    public static synchronized DatabaseWrapper getDatabase(Class<?> dbClass) {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) was not called");
        }
        DatabaseWrapper db = databases.get(dbClass);
        if (db == null) {
            Database annotation = dbClass.getAnnotation(Database.class);
            int version = annotation == null ? 1 : annotation.version();
            SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbClass.getSimpleName() + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase database) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                }
            };
            db = new DatabaseWrapper(helper.getWritableDatabase());
            databases.put(dbClass, db);
        }
        return db;
    }
}
