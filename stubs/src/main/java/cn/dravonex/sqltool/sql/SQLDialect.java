/*
 * Stand-in for the sqltool core library (cn.dravonex.sqltool), which no registry serves.
 */
package cn.dravonex.sqltool.sql;

/**
 * Builds the SQL that differs between databases. The count query is written the same way for
 * every database that SQLDialectUtils knows.
 */
public class SQLDialect {

	/**
	 * Counts the rows of the script, leaving out its outermost ORDER BY. COUNT gives a BIGINT,
	 * which Hibernate hands back as a BigInteger.
	 */
	public String countSql(String script, SQLMetaData metaData) {
		int orderBy = metaData.getOrderByIndex();
		return "SELECT COUNT(1) FROM (" + (orderBy < 0 ? script : script.substring(0, orderBy)) + ") T";
	}

}
