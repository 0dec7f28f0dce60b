/*
 * Stand-in for the sqltool core library (cn.dravonex.sqltool), which no registry serves.
 */
package cn.dravonex.sqltool.sql;

/**
 * What SQLUtils.getSQLMetaData finds in a script.
 */
public class SQLMetaData {

	private final int orderByIndex;

	/**
	 * @param orderByIndex
	 *            where the outermost ORDER BY starts, or -1 when there is none
	 */
	public SQLMetaData(int orderByIndex) {
		this.orderByIndex = orderByIndex;
	}

	public int getOrderByIndex() {
		return orderByIndex;
	}

}
