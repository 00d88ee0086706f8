package com.sylarix.drow.db.service.facade;

import com.sylarix.drow.db.model.LoginUser;

/**
 * 当前用户相关业务
 *
 */
public interface LoginUserService {

    /**
     * 获取当前登录用户
     *
     * @return LoginUser 登录用户实体对象
     */
    LoginUser getCurrentUser();

    /**
     * 保存当前登录用户
     *
     * @param loginUser 登录用户
     */
    void saveCurrentUser(LoginUser loginUser);

    /**
     * @param latitude  当前纬度
     * @param lontitude 当前经度
     * @param location  位置
     */
    void saveCurrentLocation(double latitude, double lontitude, String location);

    /**
     * 登出
     */
    void logout();
}
