/*
 * Builds a request signature by concatenating each entry except the key "sign" in sorted key order
 * and appending a fixed secret. It returns the MD5 digest of that string as uppercase hex. A
 * native library is loaded when the class is first initialized, for the nativeSign declaration.
 */
package com.sylarix.platform.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class SignUtils {
    static {
            // If the library cannot be loaded, class initialization fails, and sign becomes
            // unusable too.
            System.loadLibrary("SignLibs");
    }

    public static String sign(HashMap<String,String> strMap){
    	ArrayList<String> keyArray=new ArrayList<String>();
    	Set<String> keySet = strMap.keySet();
    	Iterator<String> keyIt=keySet.iterator();
    	while(keyIt.hasNext()){
    		String key = keyIt.next();
    		if(!"sign".equals(key)){
    			keyArray.add(key);
    		}
    	}
    	// Keys sort in String natural order, which is case-sensitive, so uppercase letters come
    	// before lowercase. For {b=2, a=""} the string built below is "anullb2", because null or
    	// empty values are written as "null".
    	Collections.sort(keyArray);
    	Iterator<String> it= keyArray.iterator();
    	String signStr="";
    	while(it.hasNext()){
    		String key = it.next();
    		String value = strMap.get(key);
    		if(value==null||"".equals(value)){
    			value="null";
    		}
    		signStr+=key+value;
    	}
    	String privateKey = "SIGN_SECRET_PLACEHOLDER";
		signStr=signStr+privateKey;
    	// The 16-byte MD5 digest is hex-encoded and uppercased, giving 32 characters.
    	return new String(Hex.encodeHex(DigestUtils.md5(signStr))).toUpperCase();
    }
    
    public native static String nativeSign(String str);
}
