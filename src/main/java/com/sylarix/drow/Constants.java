/*
 * Holds string keys for configuration types, currently only the url key.
 */
package com.sylarix.drow;

public class Constants {

	public static class CONFIG_TYPE{
		public static String URL = "url";
	}

}
