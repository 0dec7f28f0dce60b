/*
 * Stand-in for the sqltool core library (cn.dravonex.sqltool), which no registry serves.
 */
package cn.dravonex.sqltool.utils;

import java.sql.Connection;
import java.sql.SQLException;

public class JdbcUtils {

	/**
	 * Closes the connection; a null connection and an error on closing are ignored.
	 */
	public static void close(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				// nothing left to do with a connection that fails to close
			}
		}
	}

}
