/*
 * Caches one UserDataSource wrapping a UserDAO, so the app's user reads, inserts and deletes go
 * through a single shared object.
 */
package com.calrario.market.Local;

import com.calrario.market.Database.IUserDataSource;
import com.calrario.market.Models.User;

import io.reactivex.Single;

/**
 * This class forwards every call unchanged to the UserDAO given at construction.
 */
public class UserDataSource implements IUserDataSource {

    private UserDAO userDAO;
    /**
     * AppTest sets this back to null by reflection before each test, so every test starts with a
     * new instance.
     */
    private static UserDataSource mInstance;

    public UserDataSource(UserDAO userDAO) {
        this.userDAO = userDAO;
    }
    /**
     * Only the first call's userDAO is used; later calls return the cached instance and ignore
     * their argument.
     */
    public static UserDataSource getInstance(UserDAO userDAO) {
        if (mInstance == null)
            mInstance = new UserDataSource(userDAO);
        return mInstance;
    }


    @Override
    public Single<User> getUser() {return userDAO.getUser();}

    @Override
    public void insertUser(User user) {    userDAO.insertUser(user);  }

    @Override
    public void deleteUser() {   userDAO.deleteUser();    }
}
