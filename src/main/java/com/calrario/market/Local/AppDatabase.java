/*
 * Room database holding the User, EbookData and InitialData entities at schema version 2. Callers
 * reach it through one cached instance whose three abstract methods supply the DAOs.
 */
package com.calrario.market.Local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.calrario.market.Models.EbookData;
import com.calrario.market.Models.InitialData;
import com.calrario.market.Models.User;

@Database(entities = {User.class, EbookData.class, InitialData.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase mInstance;

    public static final String DB_NAME = "OLRDB";

    // The first call builds the instance, and later calls ignore their Context. With destructive
    // fallback, a version change that has no migration drops the tables along with their rows.
    public static AppDatabase getInstance(Context context){
        if(mInstance == null){
            mInstance = Room.databaseBuilder(context,AppDatabase.class,DB_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }

        return mInstance;
    }

    public abstract UserDAO userDAO();

    public abstract EbookDataDAO ebookDataDAO();

    public abstract InitialDataDAO initialDataDAO();

}
