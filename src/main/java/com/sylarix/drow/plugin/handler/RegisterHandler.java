/*
 * Registers a user by mobile number and password: call runs HandlerTask, whose doInBackground
 * posts a "register" request to the platform service. On status "1", it stores the returned
 * account as the current user through LoginUserService. onPostExecute then turns the ResponseDto
 * into a status/message/data JSON object and answers the callback with OK, skipping only status
 * "-1". The args passed to call must contain mobile and password.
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

public class RegisterHandler implements BridgeHandler
{
    @Override
    public void call(CordovaPlugin cordovaPlugin, JSONObject args, CallbackContext callbackContext)
    {
        // A new task is created per call, since an AsyncTask runs only once.
        HandlerTask task=new HandlerTask(cordovaPlugin,args,callbackContext);
        task.execute();
    }

    /**
     * Does nothing, because registration completes entirely inside HandlerTask.
     */
    @Override
    public void onActivityResult(CallbackContext callbackContext, int requestCode, int resultCode, Intent intent)
    {
    }


    private class HandlerTask extends AsyncTask<Object,Object,ResponseDto>
    {
        private CordovaPlugin cordovaPlugin;
        private JSONObject jsonObject;
        private CallbackContext callbackContext;

        public HandlerTask(CordovaPlugin cordovaPlugin,JSONObject jsonObject,CallbackContext callbackContext)
        {
            this.cordovaPlugin=cordovaPlugin;
            this.jsonObject=jsonObject;
            this.callbackContext=callbackContext;
        }

        @Override
        protected void onPostExecute(ResponseDto responseDto)
        {
            JSONObject returnJson=new JSONObject();
            try
            {
                returnJson.put("status",responseDto.getStatus());
                returnJson.put("message",responseDto.getMessage());
                returnJson.put("data",responseDto.getData());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Status "-1" is never answered; any other status, including "0" from a failure, is
            // sent.
            if(!"-1".equals(responseDto.getStatus()))
            {
                PluginResult pluginResult=new PluginResult(PluginResult.Status.OK,returnJson);
                callbackContext.sendPluginResult(pluginResult);
            }
        }

        @Override
        protected ResponseDto doInBackground(Object... params)
        {
            ResponseDto responseDto=null;

            try
            {
                responseDto=new ResponseDto();

                // getString throws JSONException when password, or mobile below, is missing, and
                // the catch turns that into status "0".
                String password=jsonObject.getString("password");

                // This writes userSource into the caller's args object as well as into the request
                // built next.
                jsonObject.put("userSource","2");
                JSONObject reqJson=new JSONObject();
                reqJson.put("userSource","2");
                reqJson.put("mobile",jsonObject.getString("mobile"));
                reqJson.put("password",password);
                if(jsonObject.has("userName"))
                    reqJson.put("userName",jsonObject.getString("userName"));
                if(jsonObject.has("identifyNumber"))
                    reqJson.put("identifyNumber",jsonObject.getString("identifyNumber"));

                //loginType 1 为手机号密码登录
                reqJson.put("loginType","1");

                LoginUserService userService=new LoginUserServiceGreenDaoImpl(MyApplication.getSession().getLoginUserDao());
                LoginUser currentUser=userService.getCurrentUser();
                // When a current user is stored, its mainId is added to the request; with no
                // stored user, the request carries no mainId.
                if(currentUser!=null)
                {
                    reqJson.put("mainId",currentUser.getMainId());
                }

                responseDto= NetworkUtils.myRequest("register", "http://api.example:8002/service-appplatform",reqJson);
                // Only status "1" leads to storing the user here, whereas the QQ and WeChat login
                // paths also accept "2".
                if("1".equals(responseDto.getStatus()))
                {
                    // The data must be a JSON string containing mainId; the other server fields
                    // are optional.
                    JSONObject respJson=new JSONObject((String)responseDto.getData());
                    LoginUser loginUser=new LoginUser();
                    loginUser.setMainId(respJson.getString("mainId"));
                    if(respJson.has("visitorId"))
                        loginUser.setVisitorId(respJson.getString("visitorId"));
                    if(respJson.has("qqId"))
                        loginUser.setQqId(respJson.getString("qqId"));
                    if(respJson.has("wechatId"))
                        loginUser.setWechatId(respJson.getString("wechatId"));
                    if(respJson.has("mobile"))
                        loginUser.setMobile(respJson.getString("mobile"));
                    // userName and identifyNumber come from the caller's args, while mainId,
                    // visitorId, qqId, wechatId and mobile come from the server reply.
                    if(jsonObject.has("userName"))
                        loginUser.setUserName(jsonObject.getString("userName"));
                    if(jsonObject.has("identifyNumber"))
                        loginUser.setIdentifyNumber(jsonObject.getString("identifyNumber"));
                    loginUser.setLastLoginTime(TimeUtils.getDateStrNow());
                    // The password from args is saved on the local record together with the other
                    // fields.
                    loginUser.setPassword(password);
                    userService.saveCurrentUser(loginUser);

                    // The data is replaced with the saved user's JSON, so the caller sees what was
                    // stored.
                    responseDto.setData(loginUser.toJSON());
                }

            } catch (Exception e) {

                // Any exception yields status "0" carrying its message.
                e.printStackTrace();
                responseDto = new ResponseDto();
                responseDto.setStatus("0");
                responseDto.setMessage(e.getMessage());
            }
            return responseDto;
        }
    }
}
