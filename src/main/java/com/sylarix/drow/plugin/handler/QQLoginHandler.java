/*
 * Starts a QQ login from the web layer and finishes it asynchronously: call runs HandlerTask,
 * whose background step hands the main activity a QQLoginListener and, if the Tencent session is
 * not valid, opens the Tencent login screen. HandlerTask then returns status "-1", which makes
 * onPostExecute send nothing, so on that path the JavaScript callback is answered only later by
 * QQLoginListener.onComplete. onComplete posts the QQ openid and access token to the platform
 * service. It sends a login when the stored user has no mobile number and a binding to the stored
 * mainId otherwise, then saves the returned user through LoginUserService.
 */
package com.sylarix.drow.plugin.handler;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarix.drow.activity.CordovaMainActivity;
import com.sylarix.drow.application.MyApplication;
import com.sylarix.drow.db.model.LoginUser;
import com.sylarix.drow.db.service.facade.LoginUserService;
import com.sylarix.drow.db.service.impl.LoginUserServiceGreenDaoImpl;
import com.sylarix.drow.dto.ResponseDto;
import com.sylarix.drow.plugin.handler.base.BridgeHandler;
import com.sylarix.platform.utils.NetworkUtils;
import com.sylarix.platform.utils.TimeUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginHandler implements BridgeHandler
{
    @Override
    public void call(CordovaPlugin cordovaPlugin, JSONObject args, CallbackContext callbackContext)
    {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once; doInBackground runs off the UI thread and onPostExecute runs back on it.
        HandlerTask task=new HandlerTask(cordovaPlugin,args,callbackContext);
        task.execute();
    }

    /**
     * Does nothing; this handler answers the callback only from onPostExecute or from
     * QQLoginListener.onComplete.
     */
    @Override
    public void onActivityResult(CallbackContext callbackContext, int requestCode, int resultCode, Intent intent)
    {

    }

    /**
     * Runs the start of the login on a background thread and reports only failures raised while
     * starting it.
     */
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

        /**
         * Builds a status/message/data JSON object from the ResponseDto; a JSONException is only
         * logged, and whatever keys were already put are still sent.
         */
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

            // Status "-1" is the marker set in doInBackground once the login was started, so the
            // callback stays open; any other value, such as "0" from the catch block, is sent
            // right away.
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

                // The cast requires the hosting activity to be a CordovaMainActivity; any other
                // activity throws ClassCastException, which the catch turns into status "0".
                CordovaMainActivity cordovaMainActivity= (CordovaMainActivity) cordovaPlugin.cordova.getActivity();

                ResponseDto dto=new ResponseDto();
                // Marker status meaning the answer will come from the listener, not from this
                // task.
                dto.setStatus("-1");

                // The listener is bound to this callbackContext so that its answer goes to the
                // same JavaScript call.
                cordovaMainActivity.setQQLoginListener(new QQLoginListener(callbackContext));

                Tencent mTencent = ((MyApplication)cordovaMainActivity.getApplication()).getTencentInstance();

                // When the session is already valid, no login screen is opened, yet "-1" is still
                // returned, so this task sends no answer for the call.
                if (!mTencent.isSessionValid())
                {
                    // "get_user_info" is the scope passed to Tencent; the outcome is reported to
                    // the listener given here.
                    mTencent.login(cordovaMainActivity, "get_user_info", new QQLoginListener(callbackContext));
                }

                return dto;
            }
            catch (Exception e)
            {

                // Any exception while starting becomes status "0" with the exception message,
                // which onPostExecute sends immediately.
                e.printStackTrace();
                responseDto = new ResponseDto();
                responseDto.setStatus("0");
                responseDto.setMessage(e.getMessage());
            }
            return responseDto;
        }
    }

    /**
     * Receives the Tencent login outcome and answers the callbackContext it was built with; only
     * onComplete sends anything.
     */
    private class QQLoginListener implements IUiListener
    {
        private CallbackContext callbackContext;
        public QQLoginListener(CallbackContext callbackContext)
        {
            this.callbackContext=callbackContext;
        }

        @Override
        public void onComplete(Object o)
        {
            try
            {
                Log.e("walsli","onComplete");
                // The Tencent response must be a JSONObject; another type throws
                // ClassCastException, which the outer catch only logs, and nothing is sent.
                JSONObject respJson=(JSONObject)o;

                ResponseDto responseDto=new ResponseDto();

                // Only ret "0" leads to a server request; for any other value the fresh, empty
                // ResponseDto is sent as is.
                if("0".equals(respJson.getString("ret")))
                {
                    String qqId=respJson.getString("openid");
                    String accessToken=respJson.getString("access_token");

                    JSONObject reqJson=new JSONObject();
                    // loginType "3" is used for this QQ flow, while the WeChat handler sends "4"
                    // and registration sends "1".
                    reqJson.put("userSource","2");
                    reqJson.put("loginType","3");
                    reqJson.put("qqId",qqId);
                    reqJson.put("qqAccessToken",accessToken);

                    LoginUserService userService=new LoginUserServiceGreenDaoImpl(MyApplication.getSession().getLoginUserDao());
                    LoginUser currentUser=userService.getCurrentUser();
                    // A missing stored user, or one with a null or empty mobile number, logs in
                    // with QQ; a user with a mobile number binds QQ to its mainId. Example: a
                    // stored user with mobile "" and visitorId "v1" sends a login request carrying
                    // visitorId "v1".
                    if(currentUser==null || currentUser.getMobile()==null || "".equals(currentUser.getMobile()))
                    {
                        // The visitorId is forwarded only when it is non-null and non-empty.
                        if(currentUser!=null && currentUser.getVisitorId()!=null && !"".equals(currentUser.getVisitorId()))
                        {
                            reqJson.put("visitorId",currentUser.getVisitorId());
                        }
                        //登录
                        responseDto= NetworkUtils.myRequest("login", "http://api.example:8002/service-appplatform",reqJson);
                    }
                    else
                    {
                        reqJson.put("mainId",currentUser.getMainId());
                        //绑定
                        responseDto=NetworkUtils.myRequest("binding", "http://api.example:8002/service-appplatform",reqJson);
                    }

                    // Only status "1" or "2" causes the data to be parsed and stored; the data
                    // must then be a JSON string, otherwise the cast or parse throws into the
                    // outer catch and no answer is sent.
                    if("1".equals(responseDto.getStatus())||"2".equals(responseDto.getStatus()))
                    {
                        JSONObject jsonObject = new JSONObject((String) responseDto.getData());
                        // The new LoginUser is built from the reply alone: mainId is required,
                        // because getString throws when it is missing, and the other fields are
                        // set only when present.
                        LoginUser loginUser = new LoginUser();
                        loginUser.setMainId(jsonObject.getString("mainId"));
                        if (jsonObject.has("visitorId"))
                            loginUser.setVisitorId(jsonObject.getString("visitorId"));
                        if (jsonObject.has("qqId"))
                            loginUser.setQqId(jsonObject.getString("qqId"));
                        if (jsonObject.has("wechatId"))
                            loginUser.setWechatId(jsonObject.getString("wechatId"));
                        if (jsonObject.has("mobile"))
                            loginUser.setMobile(jsonObject.getString("mobile"));
                        if (jsonObject.has("userName"))
                            loginUser.setUserName(jsonObject.getString("userName"));
                        if (jsonObject.has("identifyNumber"))
                            loginUser.setIdentifyNumber(jsonObject.getString("identifyNumber"));
                        if (jsonObject.has("startTime"))
                            loginUser.setStartTime(jsonObject.getString("startTime"));
                        // The last login time is stamped locally, and the data is then replaced
                        // with the saved user's JSON so that the web layer receives the stored
                        // form.
                        loginUser.setLastLoginTime(TimeUtils.getDateStrNow());
                        userService.saveCurrentUser(loginUser);
                        responseDto.setData(loginUser.toJSON());
                    }
                }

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

                // The result always uses Status.OK; success or failure is carried in the status
                // field.
                PluginResult pluginResult=new PluginResult(PluginResult.Status.OK,returnJson);
                callbackContext.sendPluginResult(pluginResult);

            }
            catch (Exception e)
            {
                // Exceptions here are only logged, so the callback receives no answer in that
                // case.
                e.printStackTrace();
            }
        }

        /**
         * onError and onCancel only log, so a failed or cancelled login leaves the JavaScript
         * callback unanswered.
         */
        @Override
        public void onError(UiError uiError)
        {
            Log.e("walsli","onError");
            Log.e("walsli",uiError.toString());
        }

        @Override
        public void onCancel()
        {
            Log.e("walsli","onCancel");
        }
    }
}
