/*
 * Stand-in for the sqltool core library (cn.dravonex.sqltool), which no registry serves.
 */
package cn.dravonex.sqltool.utils;

public class StringUtils {

	public static boolean isNotEmpty(String str) {
		return str != null && !str.isEmpty();
	}

}
