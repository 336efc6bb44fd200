package org.pridefen.capi.classes;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Runs the app's SQL on the survey's Microsoft SQL Server through jTDS. connection() keeps its
 * Connection for every instance, so a new instance can query the last connected database; it closes
 * the Connection it replaces.
 * Failures are printed and answered with false or null.
 */
public class ClsSQLConnection {
	public static String serverName, dbName, Uname, Pwd;

	// JDBC URL of a database: server, database name
	public static String urlFormat = "jdbc:jtds:sqlserver://%s/%s";

	static Connection conn;

	public boolean connection(String server, String database, String user, String pwd) {
		Connection con = getConnObject(server, database, user, pwd);
		if (con == null)
			return false;
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		conn = con;
		return true;
	}

	public Connection getConnObject(String server, String database, String user, String pwd) {
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			return DriverManager.getConnection(String.format(urlFormat, server, database), user, pwd);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public ResultSet executeQuery(String sql) {
		return executeQueryConn(sql, conn);
	}

	public ResultSet executeQueryConn(String sql, Connection con) {
		try {
			return con.createStatement().executeQuery(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean executeNonQuery(String sql) {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			stmt.execute(sql);
			stmt.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
