/*
 * Contract for the stored User, forwarded unchanged by UserRepository.
 */
package com.calrario.market.Database;

import com.calrario.market.Models.User;

import io.reactivex.Single;

public interface IUserDataSource {
    Single<User> getUser();

    void insertUser(User user);

    void deleteUser();
}
