/*
 * Keeps the logged-in user as the single row of a LoginUser table, reached through the injected
 * DAO: saving replaces every row, reading returns the first row or null, and logout empties the
 * table. saveCurrentLocation reads that row and writes it back, so it changes nothing until a user
 * has been saved.
 */
package com.sylarix.drow.db.service.impl;

import com.sylarix.drow.db.model.LoginUser;
import com.sylarix.drow.db.model.LoginUserDao;
import com.sylarix.drow.db.service.facade.LoginUserService;

import java.util.List;

public class LoginUserServiceGreenDaoImpl implements LoginUserService {
    private LoginUserDao loginUserDao;

    public LoginUserServiceGreenDaoImpl(LoginUserDao loginUserDao) {
        this.loginUserDao = loginUserDao;
    }

    /**
     * 获取当前登录用户
     *
     * @return LoginUser 登录用户实体对象
     */
    @Override
    public LoginUser getCurrentUser() {
        List<LoginUser> loginUserList = loginUserDao.loadAll();
        // Because saveCurrentUser keeps at most one row, the first row is the current user. An
        // empty table gives null.
        return loginUserList.size() > 0 ? loginUserList.get(0) : null;
    }

    /**
     * 保存当前登录用户
     *
     * @param loginUser 登录用户
     */
    @Override
    public void saveCurrentUser(LoginUser loginUser) {
        // Clearing first keeps the table at one row, which is the row getCurrentUser reads.
        loginUserDao.deleteAll();
        loginUserDao.insert(loginUser);
    }

    /**
     * @param latitude  当前纬度
     * @param lontitude 当前经度
     * @param location  位置
     */
    @Override
    public void saveCurrentLocation(double latitude, double lontitude, String location) {
        LoginUser currentUser = getCurrentUser();
        if (currentUser != null) {
            // Coordinates are stored as strings, so 31.25 becomes "31.25".
            currentUser.setCurrentLatitude("" + latitude);
            currentUser.setCurrentLocation(location);
            currentUser.setCurrentLontitude("" + lontitude);
            loginUserDao.update(currentUser);
        }
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        loginUserDao.deleteAll();
    }

}
