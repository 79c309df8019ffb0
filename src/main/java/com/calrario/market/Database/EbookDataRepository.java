package com.calrario.market.Database;

import com.calrario.market.Models.EbookData;

import io.reactivex.Single;

import java.util.List;

public class EbookDataRepository implements IEbookDataDataSource {

    // مدیریت Repo به صورت Singleton
    private static EbookDataRepository mInstance;

    // داده‌هایی که یک سورس لوکال دارند در Repository
    // یک سورس لوکال از جنس دیتابیس داخل گوشی باید توسط فرد
    // پیاده سازی شود
    private IEbookDataDataSource mLocalDataSource;

    // سازنده کلاس به شکل
    // Singleton
    public EbookDataRepository(IEbookDataDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    // نمونه سازی کلاس به شکل Singleton
    public static EbookDataRepository getInstance(IEbookDataDataSource localDataSource) {
        if (mInstance == null) {
            mInstance = new EbookDataRepository(localDataSource);
        }
        return mInstance;
    }


    //*****************************
    //**** Local Data Source ******
    //*****************************
    // واکشی داده‌ها از دیتابیس لوکال
    @Override
    public Single<List<EbookData>> getEbooks() {
        return mLocalDataSource.getEbooks();
    }

    @Override
    public Single<EbookData> getEbookData(int pID) {
        return mLocalDataSource.getEbookData(pID);
    }

    @Override
    public void insertEbookData(EbookData ebookData) {
        mLocalDataSource.insertEbookData(ebookData);
    }

    @Override
    public Single<List<Long>> insertEbookDataList(List<EbookData> ebookData) {
        return mLocalDataSource.insertEbookDataList(ebookData);
    }

    @Override
    public void deleteEbookData(int pID) {
        mLocalDataSource.deleteEbookData(pID);
    }

    @Override
    public Single<Integer> deleteEbookDataWhereNotInServer(List<Integer> serverPIDs) {
        return mLocalDataSource.deleteEbookDataWhereNotInServer(serverPIDs);
    }

    @Override
    public void deleteEbookDataByPIDs(List<Integer> pIDs) {
        mLocalDataSource.deleteEbookDataByPIDs(pIDs);
    }

    @Override
    public void deleteEbookAll() {
        mLocalDataSource.deleteEbookAll();
    }

}
