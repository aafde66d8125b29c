package com.allalor.amigo.dbflow;

import com.dbflow5.annotation.Database;

/**
 * The app's database; every model table lives in it.
 */
@Database(version = 1)
public class AppDataBase {
}
