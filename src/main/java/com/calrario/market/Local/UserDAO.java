/*
 * Declares a blocking insert and delete of User data, plus a read delivered as a Single.
 */
package com.calrario.market.Local;

import com.calrario.market.Models.User;

import io.reactivex.Single;

public interface UserDAO {
    void insertUser(User user);

    void deleteUser();

    Single<User> getUser();

}
