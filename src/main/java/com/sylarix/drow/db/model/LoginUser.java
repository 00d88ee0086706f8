package com.sylarix.drow.db.model;

import com.sylarix.drow.db.model.base.ModelBase;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONObject;

/**
 * 表示一个登陆用户。
 **/
@Entity(nameInDb = "LOGIN_USER")
public class LoginUser extends ModelBase {

    /**
     * 表示数据库主键
     */
    @Id private Long id;
    /**
     * 表示MAINID
     */
    private String mainId;
    /**
     * 表示当前游客ID
     */
    private String visitorId;
    /**
     * 表示当前用户的QQID
     */
    private String qqId;
    /**
     * 表示当前用户的微信ID
     */
    private String wechatId;
    private String userName;
    private String mobile;
    private String password;
    /**
     * 表示当前所处地点
     */
    private String currentLocation;
    /**
     * 表示当前纬度
     */
    private String currentLatitude;
    /**
     * 表示当前经度
     */
    private String currentLontitude;
    /**
     * 表示最后登陆时间
     */
    private String lastLoginTime;

    private String identifyNumber;

    private String startTime;

    @Generated(hash = 1185717512)
    public LoginUser(Long id, String mainId, String visitorId, String qqId, String wechatId,
            String userName, String mobile, String password, String currentLocation,
            String currentLatitude, String currentLontitude, String lastLoginTime,
            String identifyNumber, String startTime) {
        this.id = id;
        this.mainId = mainId;
        this.visitorId = visitorId;
        this.qqId = qqId;
        this.wechatId = wechatId;
        this.userName = userName;
        this.mobile = mobile;
        this.password = password;
        this.currentLocation = currentLocation;
        this.currentLatitude = currentLatitude;
        this.currentLontitude = currentLontitude;
        this.lastLoginTime = lastLoginTime;
        this.identifyNumber = identifyNumber;
        this.startTime = startTime;
    }

    @Generated(hash = 888737409)
    public LoginUser() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(String currentLocation) {
        this.currentLocation = currentLocation;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public String getCurrentLontitude() {
        return currentLontitude;
    }

    public void setCurrentLontitude(String currentLontitude) {
        this.currentLontitude = currentLontitude;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getIdentifyNumber() {
        return identifyNumber;
    }

    public void setIdentifyNumber(String identifyNumber) {
        this.identifyNumber = identifyNumber;
    }

    public JSONObject toJSON(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("mainId", this.mainId);

            if(this.qqId != null && !"".equals(this.qqId)) //若qqId不为空
                jsonObject.put("qqId", this.qqId);

            if(this.wechatId != null && !"".equals(this.wechatId))//若微信Id不为空
                jsonObject.put("wechatId", this.wechatId);

            if(this.mobile != null && !"".equals(this.mobile))//若手机号不为空
                jsonObject.put("mobile", this.mobile);

            if(this.userName!= null && !"".equals(this.userName))//若用户名不为空
                jsonObject.put("userName", this.userName);

            if(this.identifyNumber != null && !"".equals(this.identifyNumber))//若身份证号不为空
                jsonObject.put("identifyNumber", this.identifyNumber);

            if(this.lastLoginTime != null && !"".equals(this.lastLoginTime))//若最后登陆时间不为空
                jsonObject.put("lastLoginTime", this.lastLoginTime);

            if(this.startTime != null && !"".equals(this.startTime))
                jsonObject.put("startTime", this.startTime);

        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
