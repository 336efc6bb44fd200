package org.pridefen.capi.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.pridefen.stubs.SqlServerStandIn;

/**
 * HomeScreen's own SQL (first commit, HS:1048-1350, with projectName "Lima") run through ClsSQLConnection against
 * the SQL Server stand-in.
 */
public class ClsSQLConnectionTest {
	ClsSQLConnection clsSql;

	@Before
	public void setUp() {
		SqlServerStandIn.start();
		clsSql = new ClsSQLConnection();
	}

	// the project database as the DBSetting row names it
	boolean connectProject() {
		ClsSQLConnection.serverName = "127.0.0.1";
		ClsSQLConnection.dbName = SqlServerStandIn.PROJECT_DB;
		ClsSQLConnection.Uname = SqlServerStandIn.PROJECT_USER;
		ClsSQLConnection.Pwd = SqlServerStandIn.PROJECT_PASSWORD;
		return clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname,
				ClsSQLConnection.Pwd);
	}

	@Test
	public void readsTheProjectSettingsFromTheBaseDatabase() throws Exception {
		assertTrue(clsSql.connection("127.0.0.1", "webstatus_db", "webstatus_user", "DB_PASSWORD"));
		ResultSet rs = clsSql.executeQuery("select * from [DBSetting] where PName='Lima'");
		rs.next();
		assertFalse(rs.getBoolean("isEncrypted"));
		ClsSQLConnection.serverName = rs.getString("SName");
		ClsSQLConnection.dbName = rs.getString("DBName");
		ClsSQLConnection.Uname = rs.getString("UName");
		ClsSQLConnection.Pwd = rs.getString("Pwd");
		assertEquals("127.0.0.1", rs.getString("FTPVOPath"));

		assertTrue(clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname,
				ClsSQLConnection.Pwd));
		// a new instance queries the last connected database without connecting (HS:2590-2594)
		rs = new ClsSQLConnection().executeQuery("select Active,SwVersion,TranslationVersion from SwUpdate");
		assertTrue(rs.next());
		assertEquals("1", rs.getString("Active"));
	}

	@Test
	public void createsAndSeedsTheUsersTableOnce() throws Exception {
		assertTrue(connectProject());
		for (int i = 0; i < 2; i++) {
			clsSql.executeNonQuery("if not exists (select name from dbo.sysobjects  where name = 'Lima_Users')"
					+ " create table dbo.[Lima_Users] ( [SrNo] int primary key identity (1,1),"
					+ "Username nvarchar(200), Password nvarchar (200) , RegisterCount int, Active bit)");
			ResultSet rs = clsSql.executeQuery("select * from Lima_Users where Active ='1'");
			if (!rs.next())
				clsSql.executeNonQuery("Insert into dbo.Lima_Users (Username,Password,RegisterCount,Active)"
						+ "values ('Test','0000',0,'True')");
		}
		ResultSet rs = clsSql.executeQuery("select * from Lima_Users where password='0000' and Active ='1'");
		assertTrue(rs.next());
		assertEquals("Test", rs.getString("Username"));
		assertFalse(rs.next());
		assertFalse(clsSql.executeQuery("select * from Lima_Users where password='1234' and Active ='1'").next());
	}

	@Test
	public void registersDevicesFrom101() throws Exception {
		assertTrue(connectProject());
		clsSql.executeNonQuery("if not exists (select name from dbo.sysobjects  where name = 'Lima_RegLap')"
				+ " create table dbo.[Lima_RegLap] ( [Device_Id] int primary key identity (101,1),"
				+ "DeviceSrno nvarchar(500), Center nvarchar (100),"
				+ "[Device_Name] nvarchar(50), Device_No nvarchar (50) , RegDate datetime,"
				+ "Latitude nvarchar(50),Longitude nvarchar(50),RegAddress nvarchar(1000),"
				+ "OwnerName varchar(50),OwnerNo nvarchar(50),"
				+ "Product varchar(50),Model varchar(50),IMEINo varchar(200),"
				+ "AndroidVersion varchar(100),"
				+ "Projectname nvarchar(50) , UplLoginTime nvarchar(100), UplLogoutTime nvarchar(100),"
				+ " UplLatitude nvarchar(50), UplLogitude nvarchar(50), UplAddress nvarchar(1000), "
				+ "UplCenter nvarchar(100), UplFileName nvarchar(100), UplStatus nvarchar(300),"
				+ "UplFreshRec int,UplModifiedRec int,"
				+ " Active nvarchar(50), Syncactive nvarchar(50))");
		assertEquals(101, register("device-a"));
		assertEquals(102, register("device-b"));

		ResultSet rs = clsSql.executeQuery("select Device_Id as Id from dbo.Lima_RegLap where  Device_No='device-a'");
		rs.next();
		assertEquals(101, rs.getInt("Id"));
		rs = clsSql.executeQuery("select Device_Id as Id from dbo.Lima_RegLap where  Device_No='device-c'");
		rs.next();
		assertEquals(0, rs.getRow());
	}

	// the prepared insert and IDENT_CURRENT of HomeScreen.getdeviceID (HS:1311-1350)
	int register(String deviceNo) throws Exception {
		String str = "Insert into Lima_RegLap(DeviceSrno, center"
				+ " , device_Name ,Device_No,RegDate,Latitude,Longitude,RegAddress,OwnerName,OwnerNo,Product,Model,IMEINo,"
				+ "AndroidVersion,Projectname,Syncactive)values ("
				+ "?,?,?,?, convert(datetime,?,103),?,?,?,'',?,?,?,?,?,?,'True')";
		Connection regConn = clsSql.getConnObject(ClsSQLConnection.serverName, ClsSQLConnection.dbName,
				ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
		PreparedStatement pstmt = regConn.prepareStatement(str);
		String[] values = { "", "Delhi", "robolectric", deviceNo,
				new SimpleDateFormat("dd/MMM/yyyy hh:mm:ssaa", Locale.ENGLISH).format(new Date()), "28.6", "77.2",
				"Not Available", "", "robolectric", "Pixel", "", "15", "Lima" };
		for (int i = 0; i < values.length; i++)
			pstmt.setString(i + 1, values[i]);
		assertEquals(1, pstmt.executeUpdate());
		pstmt.close();
		ResultSet rs = clsSql.executeQuery("SELECT IDENT_CURRENT('Lima_RegLap') as Id");
		rs.next();
		return rs.getInt("Id");
	}

	@Test
	public void failsWithoutAServer() {
		assertFalse(clsSql.connection("203.0.113.10", "webstatus_db", "webstatus_user", "DB_PASSWORD"));
		assertFalse(clsSql.connection("127.0.0.1", "no_such_db", "webstatus_user", "DB_PASSWORD"));
		assertNull(clsSql.getConnObject("203.0.113.10", "APKDownload", "lima_user", "lima_pwd"));
		assertTrue(connectProject());
		assertNull(clsSql.executeQuery("select * from NoSuchTable"));
	}
}
