/*
 * Reads values from a JSONObject with defaults for missing keys. Each getter copies the keys into
 * a set and checks for the key, returning an empty string or 0 when it is absent. Otherwise it
 * calls the JSONObject getter, which throws JSONException when the value cannot be converted.
 */
package com.torlero.xmpp.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 解析
 * 
 */
public class JsonUtil {

	public static String getString(JSONObject json, String key) throws JSONException {
		Iterator iterator = json.keys();
		Set set=new HashSet();//存储属性KEY值
		while(iterator.hasNext()){//遍历所有属性字段
			String s=(String)iterator.next();
			set.add(s);
		}
		boolean isFlag=false;
		// The loop runs over every key even after a match, so each call takes time linear in the
		// key count.
		for (Iterator iterator2 = set.iterator(); iterator2.hasNext();) {
			String string = (String) iterator2.next();
			if(key.equals(string)){
				isFlag=true;
			}
		}
		
		if(!isFlag){
			return "";
		}
		// getString converts non-string values, so a number 5 comes back as the text 5.
		return json.getString(key) == null ? "" : json.getString(key);
		
	}
	
	public static int getInt(JSONObject json, String key) throws JSONException {
		Iterator iterator = json.keys();
		Set set=new HashSet();//存储属性KEY值
		while(iterator.hasNext()){//遍历所有属性字段
			String s=(String)iterator.next();
			set.add(s);
		}
		boolean isFlag=false;
		for (Iterator iterator2 = set.iterator(); iterator2.hasNext();) {
			String string = (String) iterator2.next();
			if(key.equals(string)){
				isFlag=true;
			}
		}
		
		if(!isFlag){
			return 0;
		}
		return json.getInt(key);
	}
	
	public static long getLong(JSONObject json, String key) throws JSONException {
		Iterator iterator = json.keys();
		Set set=new HashSet();//存储属性KEY值
		while(iterator.hasNext()){//遍历所有属性字段
			String s=(String)iterator.next();
			set.add(s);
		}
		boolean isFlag=false;
		for (Iterator iterator2 = set.iterator(); iterator2.hasNext();) {
			String string = (String) iterator2.next();
			if(key.equals(string)){
				isFlag=true;
			}
		}
		
		if(!isFlag){
			return 0;
		}
		
		return json.getLong(key);
	}
	
	public static JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
		// There is no presence check here, so a missing key makes getJSONObject throw
		// JSONException rather than return null.
		return json.getJSONObject(key) == null ? null : json.getJSONObject(key);
	}

	
}
