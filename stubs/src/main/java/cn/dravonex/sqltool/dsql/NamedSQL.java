/*
 * Stand-in for the sqltool core library (cn.dravonex.sqltool), which no registry serves.
 */
package cn.dravonex.sqltool.dsql;

import java.util.Map;

/**
 * A native SQL script with named parameters (:name) and their values.
 */
public class NamedSQL {

	private final String script;

	private final Map<String, Object> params;

	public NamedSQL(String script, Map<String, Object> params) {
		this.script = script;
		this.params = params;
	}

	public String getScript() {
		return script;
	}

	public Map<String, Object> getParams() {
		return params;
	}

}
