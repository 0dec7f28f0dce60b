/*
 * Stand-in for the sqltool core library (cn.dravonex.sqltool), which no registry serves.
 */
package cn.dravonex.sqltool;

import cn.dravonex.sqltool.dsql.NamedSQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns dynamic SQL into native SQL with named parameters. A part of the script between square
 * brackets, such as <code>[AND name = :name]</code>, is optional: it is kept, without the
 * brackets, only when every named parameter in it has a non-null value. Optional parts do not
 * nest; brackets and colons inside quotes are plain text.
 */
public class DSQLFactory {

	/**
	 * A quoted string or name, a PostgreSQL cast (::), a named parameter or a bracket.
	 */
	private static final Pattern TOKEN = Pattern.compile("'[^']*'|\"[^\"]*\"|::|:(\\w+)|\\[|\\]");

	/**
	 * @param params
	 *            name/value pairs: name1, value1, name2, value2
	 */
	public NamedSQL parse(String dsql, Object... params) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (int i = 0; params != null && i + 1 < params.length; i += 2) {
			values.put(params[i].toString(), params[i + 1]);
		}
		return parse(dsql, values);
	}

	/**
	 * The returned params hold only the named parameters that the kept script uses.
	 */
	public NamedSQL parse(String dsql, Map<String, Object> params) {
		Map<String, Object> values = params == null ? new HashMap<String, Object>() : params;
		StringBuilder script = new StringBuilder();
		Set<String> usedNames = new LinkedHashSet<String>();
		List<String> partNames = null; // names in the open optional part, null outside one
		int partStart = 0;
		boolean keepPart = true;
		int last = 0;
		Matcher matcher = TOKEN.matcher(dsql);
		while (matcher.find()) {
			script.append(dsql, last, matcher.start());
			last = matcher.end();
			String token = matcher.group();
			String name = matcher.group(1);
			if ("[".equals(token)) {
				partNames = new ArrayList<String>();
				partStart = script.length();
				keepPart = true;
			} else if ("]".equals(token) && partNames != null) {
				if (keepPart) {
					usedNames.addAll(partNames);
				} else {
					script.setLength(partStart);
				}
				partNames = null;
			} else {
				script.append(token);
				if (name != null && partNames != null) {
					partNames.add(name);
					keepPart &= values.get(name) != null;
				} else if (name != null) {
					usedNames.add(name);
				}
			}
		}
		script.append(dsql.substring(last));
		Map<String, Object> used = new HashMap<String, Object>();
		for (String usedName : usedNames) {
			if (values.containsKey(usedName)) {
				used.put(usedName, values.get(usedName));
			}
		}
		return new NamedSQL(script.toString(), used);
	}

}
