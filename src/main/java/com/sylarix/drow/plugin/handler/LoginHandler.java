/*
 * Handles the "login" bridge call: it sends the page's login request to the remote service and, on
 * success, stores the returned user as the single local login user. call starts an AsyncTask. Its
 * doInBackground adds any stored visitorId and sets userSource and loginType for types "1" and
 * "2", then posts the request. On status "1" it builds a LoginUser from the reply and saves it
 * through LoginUserServiceGreenDaoImpl. onPostExecute then returns status, message and data to the
 * page.
 */
package com.sylarix.drow.plugin.handler;

import android.content.Intent;
import android.os.AsyncTask;

import com.sylarix.drow.application.MyApplication;
import com.sylarix.drow.db.model.LoginUser;
import com.sylarix.drow.db.service.facade.LoginUserService;
import com.sylarix.drow.db.service.impl.LoginUserServiceGreenDaoImpl;
import com.sylarix.drow.dto.ResponseDto;
import com.sylarix.drow.plugin.handler.base.BridgeHandler;
import com.sylarix.platform.utils.NetworkUtils;
import com.sylarix.platform.utils.TimeUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler implements BridgeHandler {

    @Override
    public void call(CordovaPlugin cordovaPlugin, JSONObject jsonObject,
                     CallbackContext callbackContext) {
        HandlerTask handlerTask = new HandlerTask(cordovaPlugin, jsonObject, callbackContext);
        // Each call builds a new task, because an AsyncTask runs only once.
        handlerTask.execute();
    }

    @Override
    public void onActivityResult(CallbackContext callbackContext,
                                 int requestCode, int resultCode, Intent intent) {

    }

    //AsyncTask
    private class HandlerTask extends AsyncTask<Object, Object, ResponseDto> {
        private CordovaPlugin cordovaPlugin;
        private JSONObject jsonObject;
        private CallbackContext callbackContext;

        public HandlerTask(CordovaPlugin cordovaPlugin, JSONObject jsonObject,
                           CallbackContext callbackContext) {
            this.cordovaPlugin = cordovaPlugin;
            this.jsonObject = jsonObject;
            this.callbackContext = callbackContext;
        }

        //告知前台请求结果
        @Override
        protected void onPostExecute(ResponseDto responseDto) {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("status", responseDto.getStatus());
                returnJson.put("message", responseDto.getMessage());
                returnJson.put("data", responseDto.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //设立结果
            if (!"-1".equals(responseDto.getStatus())) {
                // Status "-1" sends nothing. Every other status reaches the page as an OK result.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, returnJson);
                callbackContext.sendPluginResult(pluginResult);
            }
        }

        //请求
        @Override
        protected ResponseDto doInBackground(Object... params) {
            ResponseDto responseDto;
            try {
                // Starts empty so the default branch can fill in an error without any request. A
                // missing loginType throws instead and ends up as status "0".
                responseDto = new ResponseDto();
                //校验登录信息
                String loginType = jsonObject.getString("loginType");
                // Reads the previously stored user, if any.
                LoginUserService loginUserService = new LoginUserServiceGreenDaoImpl(MyApplication.getSession().getLoginUserDao());
                LoginUser currentUser = loginUserService.getCurrentUser();
                // A stored, non-empty visitorId is copied into the outgoing request.
                if (currentUser != null && currentUser.getVisitorId() != null
                        && !"".equals(currentUser.getVisitorId())) {
                    jsonObject.put("visitorId", currentUser.getVisitorId());
                }
                //登录
                switch (loginType) {
                    // Types "1" and "2" post the same request and differ only in the loginType
                    // written. For example, "3" returns status "0" with message 登录类型错误3 and makes
                    // no network call.
                    case "1":
                        jsonObject.put("userSource", "2");
                        jsonObject.put("loginType", "1");
                        //后台登录处理
                        responseDto = NetworkUtils.myRequest("login",
                                "http://service.example:8002/service-appplatform", jsonObject);
                        break;
                    case "2":
                        jsonObject.put("userSource", "2");
                        jsonObject.put("loginType", "2");
                        //后台登录处理
                        responseDto = NetworkUtils.myRequest("login",
                                "http://service.example:8002/service-appplatform", jsonObject);
                        break;
                    default:
                        responseDto.setStatus("0");
                        responseDto.setMessage("登录类型错误" + loginType);
                        return responseDto;
                }
                //若登录成功，则保存用户信息
                if ("1".equals(responseDto.getStatus())) {
                    // Only status "1" leads to saving, and other statuses are returned unchanged.
                    // This local jsonObject hides the request field and parses data as a JSON
                    // string. A missing mainId throws, which gives status "0" and saves nothing.
                    JSONObject jsonObject = new JSONObject((String) responseDto.getData());
                    LoginUser loginUser = new LoginUser();
                    loginUser.setMainId(jsonObject.getString("mainId"));
                    //保存到本地:mainId,visitorId,qqId,wechatId,mobile,userName,identifyNumber,startTime
                    if (jsonObject.has("visitorId")) {
                        // Optional fields are copied only when the reply has them, so absent ones
                        // stay unset.
                        loginUser.setVisitorId(jsonObject.getString("visitorId"));
                    }
                    if (jsonObject.has("qqId")) {
                        loginUser.setQqId(jsonObject.getString("qqId"));
                    }
                    if (jsonObject.has("wechatId")) {
                        loginUser.setWechatId(jsonObject.getString("wechatId"));
                    }
                    if (jsonObject.has("mobile")) {
                        loginUser.setMobile(jsonObject.getString("mobile"));
                    }
                    if (jsonObject.has("userName")) {
                        loginUser.setUserName(jsonObject.getString("userName"));
                    }
                    if (jsonObject.has("identifyNumber")) {
                        loginUser.setIdentifyNumber(jsonObject.getString("identifyNumber"));
                    }
                    if (jsonObject.has("startTime")) {
                        loginUser.setStartTime(jsonObject.getString("startTime"));
                    }
                    // Uses the device's current time as the moment of this login.
                    loginUser.setLastLoginTime(TimeUtils.getDateStrNow());
                    // Replaces any earlier stored user, since saveCurrentUser deletes all rows
                    // first. Afterwards data is replaced by the saved user's toJSON result instead
                    // of the raw reply.
                    loginUserService.saveCurrentUser(loginUser);
                    //返回前台保存成功后的loginUser
                    responseDto.setData(loginUser.toJSON());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A fresh object drops any response already received, so the page sees only status
                // "0" and the exception message.
                responseDto = new ResponseDto();
                responseDto.setStatus("0");
                responseDto.setMessage(e.getMessage());
            }
            return responseDto;
        }
    }
}
