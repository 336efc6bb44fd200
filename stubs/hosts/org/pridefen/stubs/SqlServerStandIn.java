/*
 * Stands in for the Microsoft SQL Server that ClsSQLConnection reaches through jTDS: the base database webstatus_db
 * (DBSetting), the project database lima_db (SwUpdate, Lima_SendRecordDetails, Lima_VideoCaptDetails and the tables
 * the app creates) and APKDownload (Project_Data). Each database is an H2 in-memory database in MSSQLServer mode,
 * reached through this small JDBC driver for "jdbc:standin:sqlserver://<server>/<database>" on 127.0.0.1 (a server name
 * that resolves to it), with the login of each database (see LOGINS). It rewrites the T-SQL forms the app sends and
 * H2 lacks (see translate). start() brings it up with fresh seed rows and points ClsSQLConnection.urlFormat at it;
 * startForApp() also writes the app's settings file Lima.inet.ini.
 */
package org.pridefen.stubs;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsSQLConnection;
import org.robolectric.RuntimeEnvironment;

public class SqlServerStandIn implements Driver {
	public static final String URL_FORMAT = "jdbc:standin:sqlserver://%s/%s";
	public static final String HOST = "127.0.0.1";
	// the base database as ClsDeclaration.databaseName names it
	public static final String BASE_DB = "webstatus_db", PROJECT_DB = "lima_db", APK_DB = "APKDownload";
	public static final String PROJECT_USER = "lima_user", PROJECT_PASSWORD = "lima_pwd";
	public static final String FTP_HOST = "127.0.0.1", FTP_USER = "lima_ftp", FTP_PASSWORD = "lima_ftp_pwd";

	static final String PREFIX = "jdbc:standin:sqlserver://";

	/**
	 * The login (user, password) of each database: the base one as the app's settings name it (ClsDeclaration), the
	 * project and APKDownload ones as the DBSetting row gives them. start() sets them; setLogin changes one.
	 */
	static final Map<String, String[]> LOGINS = new LinkedHashMap<String, String[]>();

	// schema and seed rows of the server-side tables the app only reads; one H2 script per database
	static final Map<String, String> SEEDS = new LinkedHashMap<String, String>();
	static {
		SEEDS.put(BASE_DB, """
				create table DBSetting (PName nvarchar(50), isEncrypted bit, SName nvarchar(100), DBName nvarchar(100),
					UName nvarchar(100), Pwd nvarchar(100), Databit nvarchar(10), RecordBit nvarchar(10), Errorbit nvarchar(10),
					FTPVOPath nvarchar(200), FTPVOUName nvarchar(100), FTPVOPwd nvarchar(100),
					FTPRecPath nvarchar(200), FTPRecUName nvarchar(100), FTPRecPWd nvarchar(100));
				insert into DBSetting values ('Lima', 0, '127.0.0.1', 'lima_db', 'lima_user', 'lima_pwd', '1', '0', '0',
					'127.0.0.1', 'lima_ftp', 'lima_ftp_pwd', '127.0.0.1', 'lima_ftp', 'lima_ftp_pwd')
				""");
		SEEDS.put(PROJECT_DB, """
				create table SwUpdate (synchAll int, Active int, SwVersion nvarchar(50), TranslationVersion nvarchar(50),
					SwVersionDesc nvarchar(1000), TransVersionDesc nvarchar(1000));
				insert into SwUpdate values (0, 1, '1.0', '1.0', 'Current version of the app', 'Current translation');
				create table Lima_SendRecordDetails (Srno int identity(1,1), EmailNo nvarchar(20), EmailRunningID int,
					eMailedOn nvarchar(50), successful int, RecordSynchTime nvarchar(50), Synch int, uploaddevice nvarchar(20),
					isdataxml bit);
				create table Lima_VideoCaptDetails (Srno int identity(1,1), RespId nvarchar(100), CenterName nvarchar(100),
					WeekNumber nvarchar(50), UploadDevice nvarchar(20), UploadDateTime nvarchar(50), UploadDate nvarchar(50),
					FileName nvarchar(500), Path nvarchar(1000))
				""");
		// one description column per R.array.LangArr name from index 1 (English, Hindi); English is Description
		SEEDS.put(APK_DB, """
				create table Project_Data (proj_name nvarchar(50), ApkName nvarchar(200), Version nvarchar(50),
					UploadDate nvarchar(20), UploadTime nvarchar(20), Description nvarchar(1000), Hindi nvarchar(1000));
				insert into Project_Data values ('Lima', 'Lima.apk', '0.9', '15/01/2024', '10:30:00', 'First release',
					'First release (Hindi)');
				insert into Project_Data values ('Lima', 'Lima.apk', '1.0', '01/03/2024', '09:15:00', 'Current release',
					'Current release (Hindi)')
				""");
		try {
			DriverManager.registerDriver(new SqlServerStandIn());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** Brings the databases up with fresh seed rows and points ClsSQLConnection at them. */
	public static void start() {
		try {
			for (Map.Entry<String, String> db : SEEDS.entrySet()) {
				Connection con = h2(db.getKey());
				Statement stmt = con.createStatement();
				stmt.execute("drop all objects");
				stmt.execute("create alias STANDIN_CONVERT103 for '" + SqlServerStandIn.class.getName() + ".convert103'");
				for (String sql : db.getValue().split(";"))
					stmt.execute(sql);
				con.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		LOGINS.put(BASE_DB, new String[] { ClsDeclaration.userName, ClsDeclaration.password });
		LOGINS.put(PROJECT_DB, new String[] { PROJECT_USER, PROJECT_PASSWORD });
		LOGINS.put(APK_DB, new String[] { PROJECT_USER, PROJECT_PASSWORD });
		ClsSQLConnection.urlFormat = URL_FORMAT;
	}

	/** Gives a database another login, as the server's administrator does. */
	public static void setLogin(String database, String user, String password) {
		LOGINS.put(database, new String[] { user, password });
	}

	/**
	 * For a run of the app (under Robolectric): start(), SwUpdate set to the versions of the questionnaire in the
	 * assets (read as HomeScreen.readLibFiles reads it), and the app's settings file pointing at 127.0.0.1.
	 */
	public static void startForApp() {
		start();
		String[][] qre;
		try {
			qre = new ClsFunction().readLibToArray(RuntimeEnvironment.getApplication().getAssets().open(
					ClsDeclaration.projectName + "Files/" + ClsDeclaration.projectName + new ClsDeclaration().QreLibPath),
					2698, ClsDeclaration.QreSheetColumn, false);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		setVersions(qre[4][36], qre[5][36]);
		writeSettingsFile();
	}

	/** Sets the app and translation versions the server offers (SwUpdate). */
	public static void setVersions(String swVersion, String translationVersion) {
		try {
			Connection con = h2(PROJECT_DB);
			PreparedStatement pstmt = con.prepareStatement("update SwUpdate set SwVersion = ?, TranslationVersion = ?");
			pstmt.setString(1, swVersion);
			pstmt.setString(2, translationVersion);
			pstmt.executeUpdate();
			con.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes <external storage>/Lima/Lima.inet.ini as HomeScreen.writeSQLSettingFile does, with the one base server
	 * 127.0.0.1.
	 */
	public static void writeSettingsFile() {
		ClsFunction clsFn = new ClsFunction();
		Properties props = new Properties();
		props.put("servername_1", clsFn.encryptServerSetting(HOST, true));
		props.put("serverShortname_1", clsFn.encryptServerSetting(ClsDeclaration.serverShortName[0], true));
		props.put("databasename", clsFn.encryptServerSetting(ClsDeclaration.databaseName, true));
		props.put("UserName", clsFn.encryptServerSetting(ClsDeclaration.userName, true));
		props.put("Password", clsFn.encryptServerSetting(ClsDeclaration.password, true));
		props.put("LastAccessedServer", "1");
		props.put("NoBaseServer", "1");
		props.put("DataBit", ClsDeclaration.DataBit);
		props.put("ErrorBit", ClsDeclaration.ErrorBit);
		props.put("RecordBit", ClsDeclaration.recordBit);
		new File(ClsDeclaration.projectDirectory).mkdirs();
		clsFn.writeToIniFile(props, ClsDeclaration.projectDirectory + "/" + ClsDeclaration.projectName + ".inet.ini");
	}

	/** A connection to one database of the stand-in, taking T-SQL like the app's, for tests to read or set rows. */
	public static Connection open(String database) {
		try {
			return wrap(h2(database), Connection.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	static Connection h2(String database) throws SQLException {
		return new org.h2.Driver().connect("jdbc:h2:mem:" + database.toLowerCase(Locale.ROOT)
				+ ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;CASE_INSENSITIVE_IDENTIFIERS=TRUE", new Properties());
	}

	// ---- the T-SQL forms H2 lacks ----

	static final Pattern IF_NOT_EXISTS_CREATE = Pattern.compile("if\\s+not\\s+exists\\s*\\(\\s*select\\s+.+?\\s+from\\s+"
			+ "(dbo\\.)?sysobjects\\s+where\\s+name\\s*=\\s*'[^']*'\\s*\\)\\s*create\\s+table\\s+",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	static final Pattern DBO = Pattern.compile("\\bdbo\\.", Pattern.CASE_INSENSITIVE);
	static final Pattern IDENT_CURRENT = Pattern.compile("IDENT_CURRENT\\s*\\(\\s*'([^']*)'\\s*\\)",
			Pattern.CASE_INSENSITIVE);
	static final Pattern CONVERT_103 = Pattern.compile("convert\\s*\\(\\s*(datetime|date|time)\\s*,\\s*([^,()]+?)\\s*,"
			+ "\\s*103\\s*\\)", Pattern.CASE_INSENSITIVE);

	/**
	 * Rewrites the app's T-SQL for H2: "if not exists (select … from [dbo.]sysobjects where name='T') create table"
	 * becomes "create table if not exists"; the schema prefix dbo. goes (H2 keeps the tables in its default schema);
	 * IDENT_CURRENT('T') becomes the last identity value given out in T (the seed while none was); convert(datetime|date|
	 * time, x, 103) parses x as dd/mm/yyyy (month as number or name) and/or a time; a bit column compared with a
	 * string literal ('1', 'True') gets the literal cast to bit. identity(a,b), [bracketed] names, nvarchar(max) and
	 * 'True' into a bit column H2's MSSQLServer mode takes as they are.
	 */
	static String translate(String sql, Connection h2) throws SQLException {
		sql = IF_NOT_EXISTS_CREATE.matcher(sql).replaceAll("create table if not exists ");
		sql = DBO.matcher(sql).replaceAll("");
		sql = IDENT_CURRENT.matcher(sql).replaceAll("(select case when IDENTITY_BASE = IDENTITY_START then IDENTITY_START"
				+ " else IDENTITY_BASE - IDENTITY_INCREMENT end from INFORMATION_SCHEMA.COLUMNS"
				+ " where IS_IDENTITY = 'YES' and upper(TABLE_NAME) = upper('$1'))");
		sql = CONVERT_103.matcher(sql).replaceAll("cast(STANDIN_CONVERT103($2) as $1)");
		Statement stmt = h2.createStatement();
		ResultSet rs = stmt.executeQuery("select distinct COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS"
				+ " where DATA_TYPE = 'BOOLEAN' and TABLE_SCHEMA = 'PUBLIC'");
		while (rs.next())
			sql = Pattern.compile("(\\b" + Pattern.quote(rs.getString(1)) + "\\]?\\s*(=|<>|!=)\\s*)('[^']*')",
					Pattern.CASE_INSENSITIVE).matcher(sql).replaceAll("$1cast($3 as bit)");
		stmt.close();
		return sql;
	}

	static final String[] FORMATS_103 = { "dd/MM/yyyy", "dd/MMM/yyyy", "dd/MM/yyyy HH:mm:ss", "dd/MMM/yyyy HH:mm:ss",
			"dd/MM/yyyy hh:mm:ssa", "dd/MMM/yyyy hh:mm:ssa", "dd/MM/yyyy hh:mm:ss a", "dd/MMM/yyyy hh:mm:ss a",
			"HH:mm:ss", "hh:mm:ssa", "hh:mm:ss a", "HH:mm" };

	/** SQL Server's convert(…, x, 103) of a string (H2 alias STANDIN_CONVERT103). */
	public static Timestamp convert103(String value) {
		if (value == null)
			return null;
		String s = value.trim();
		for (String format : FORMATS_103) {
			SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.ENGLISH);
			fmt.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = fmt.parse(s, pos);
			if (d != null && pos.getIndex() == s.length())
				return new Timestamp(d.getTime());
		}
		throw new IllegalArgumentException("Conversion failed when converting date and/or time from character string: "
				+ value);
	}

	// ---- the driver: connections and statements that translate the SQL they are given ----

	static <T> T wrap(final Object target, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(SqlServerStandIn.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						String name = m.getName();
						if (args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("execute")
								|| name.startsWith("prepare") || name.equals("addBatch") || name.equals("nativeSQL"))) {
							Connection h2 = target instanceof Connection ? (Connection) target
									: ((Statement) target).getConnection();
							args[0] = translate((String) args[0], h2);
						}
						Object result;
						try {
							result = m.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						if (name.equals("createStatement"))
							return wrap(result, Statement.class);
						return result;
					}
				}));
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String[] serverDb = url.substring(PREFIX.length()).split("/", 2);
		try {
			if (!InetAddress.getByName(serverDb[0]).getHostAddress().equals(HOST))
				throw new SQLException("Network error: no SQL Server at " + serverDb[0]);
		} catch (UnknownHostException e) {
			throw new SQLException("Unknown server host name '" + serverDb[0] + "'.");
		}
		String database = serverDb.length > 1 ? serverDb[1] : "";
		String user = info.getProperty("user", "");
		for (String db : SEEDS.keySet())
			if (db.equalsIgnoreCase(database)) {
				String[] login = LOGINS.get(db);
				if (!login[0].equalsIgnoreCase(user) || !login[1].equals(info.getProperty("password")))
					throw new SQLException("Login failed for user '" + user + "'.", "28000", 18456);
				return wrap(h2(db), Connection.class);
			}
		throw new SQLException("Cannot open database \"" + database + "\" requested by the login. The login failed.");
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
