package com.sylarix.drow.plugin.handler.base;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

/**
 * Plugin handler interface
 */
public interface BridgeHandler {

    /**
     * The called interface
     */
    void call(CordovaPlugin self, JSONObject data, CallbackContext callbackContext) throws Exception;


    /**
     * activity returns the result
     */
    void onActivityResult(CallbackContext callbackContext, int requestCode, int resultCode, Intent intent) throws Exception;
}
