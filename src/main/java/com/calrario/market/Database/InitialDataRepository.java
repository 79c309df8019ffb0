package com.calrario.market.Database;

import com.calrario.market.Models.InitialData;

import io.reactivex.Single;

public class InitialDataRepository implements IInitialDataSource {

    // مدیریت Repo به صورت Singleton
    private static InitialDataRepository mInstance;

    // داده‌هایی که یک سورس لوکال دارند در Repository
    // یک سورس لوکال از جنس دیتابیس داخل گوشی باید توسط فرد
    // پیاده سازی شود
    private IInitialDataSource mLocalDataSource;

    // سازنده کلاس به شکل
    // Singleton
    public InitialDataRepository(IInitialDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    // نمونه سازی کلاس به شکل Singleton
    public static InitialDataRepository getInstance(IInitialDataSource localDataSource) {
        if (mInstance == null) {
            mInstance = new InitialDataRepository(localDataSource);
        }
        return mInstance;
    }

    //*****************************
    //**** Local Data Source ******
    //*****************************
    // واکشی داده‌ها از دیتابیس لوکال
    @Override
    public Single<InitialData> getInitialData() {
        return mLocalDataSource.getInitialData();
    }

    @Override
    public void insertInitialData(InitialData initialData) {
        mLocalDataSource.insertInitialData(initialData);
    }

    @Override
    public void deleteInitialData() {
        mLocalDataSource.deleteInitialData();
    }

}
