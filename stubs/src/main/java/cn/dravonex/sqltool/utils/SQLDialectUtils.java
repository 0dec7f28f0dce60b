/*
 * Stand-in for the sqltool core library (cn.dravonex.sqltool), which no registry serves.
 */
package cn.dravonex.sqltool.utils;

import cn.dravonex.sqltool.sql.SQLDialect;

import java.util.regex.Pattern;

public class SQLDialectUtils {

	private static final Pattern KNOWN_URL = Pattern.compile("jdbc:(h2|mysql|mariadb|postgresql):.*");

	/**
	 * The dialect for the database that the JDBC URL names; any other database is refused.
	 */
	public static SQLDialect getSQLDialect(String url) {
		if (url == null || !KNOWN_URL.matcher(url).matches()) {
			throw new IllegalArgumentException("No SQL dialect for the database of " + url);
		}
		return new SQLDialect();
	}

}
