/*
 * Shows the args "word" text as a short Android toast, then answers the callback at once with the
 * success ResponseDto converted to a status/message/data JSON object. If anything throws, such as
 * a missing "word" key, the callback instead receives status "0" with the exception message. Both
 * outcomes use Status.OK, so the web layer must read the status field.
 */
package com.sylarix.drow.plugin.handler;

import android.content.Intent;
import android.widget.Toast;

import com.sylarix.drow.dto.ResponseDto;
import com.sylarix.drow.plugin.handler.base.BridgeHandler;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class ToastHandler implements BridgeHandler
{
    @Override
    public void call(CordovaPlugin cordovaPlugin, JSONObject args, CallbackContext callbackContext)
    {
        try
        {
            // This runs on the thread that invoked call, with no background task.
            Toast.makeText(cordovaPlugin.cordova.getActivity(),args.getString("word"),Toast.LENGTH_SHORT).show();

            JSONObject returnJson=new JSONObject();
            ResponseDto responseDto=ResponseDto.getSuccessResponse();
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

            PluginResult pluginResult=new PluginResult(PluginResult.Status.OK,returnJson);
            callbackContext.sendPluginResult(pluginResult);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JSONObject returnJson=new JSONObject();
            try
            {
                returnJson.put("status","0");
                returnJson.put("message",e.getMessage());
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }
            // Error answers carry only status and message, with no data key.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,returnJson));
        }
    }

    @Override
    public void onActivityResult(CallbackContext callbackContext, int requestCode, int resultCode, Intent intent)
    {

    }
}
