package com.calrario.market.Database;

import com.calrario.market.Models.User;

import io.reactivex.Single;

public class UserRepository implements IUserDataSource {

    // مدیریت Repo به صورت Singleton
    private static UserRepository mInstance;

    // داده‌هایی که یک سورس لوکال دارند در Repository
    // یک سورس لوکال از جنس دیتابیس داخل گوشی باید توسط فرد
    // پیاده سازی شود
    private IUserDataSource mLocalDataSource;

    // سازنده کلاس به شکل
    // Singleton
    public UserRepository(IUserDataSource localDataSource) {
        mLocalDataSource = localDataSource;
    }

    // نمونه سازی کلاس به شکل Singleton
    public static UserRepository getInstance(IUserDataSource localDataSource) {
        if (mInstance == null) {
            mInstance = new UserRepository(localDataSource);
        }
        return mInstance;
    }

    //*****************************
    //**** Local Data Source ******
    //*****************************
    // واکشی داده‌ها از دیتابیس لوکال
    @Override
    public Single<User> getUser() {
        return mLocalDataSource.getUser();
    }

    @Override
    public void insertUser(User user) {
        mLocalDataSource.insertUser(user);
    }

    @Override
    public void deleteUser() {
        mLocalDataSource.deleteUser();
    }

}
