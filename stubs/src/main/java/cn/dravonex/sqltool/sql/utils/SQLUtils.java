/*
 * Stand-in for the sqltool core library (cn.dravonex.sqltool), which no registry serves.
 */
package cn.dravonex.sqltool.sql.utils;

import cn.dravonex.sqltool.sql.SQLMetaData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLUtils {

	/**
	 * A quoted string or name, a bracket or ORDER BY.
	 */
	private static final Pattern TOKEN = Pattern.compile("'[^']*'|\"[^\"]*\"|\\(|\\)|\\bORDER\\s+BY\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Finds where the last ORDER BY outside brackets and quotes starts.
	 */
	public static SQLMetaData getSQLMetaData(String script) {
		int depth = 0;
		int orderByIndex = -1;
		Matcher matcher = TOKEN.matcher(script);
		while (matcher.find()) {
			String token = matcher.group();
			if ("(".equals(token)) {
				depth++;
			} else if (")".equals(token)) {
				depth--;
			} else if (depth == 0 && Character.isLetter(token.charAt(0))) {
				orderByIndex = matcher.start();
			}
		}
		return new SQLMetaData(orderByIndex);
	}

}
