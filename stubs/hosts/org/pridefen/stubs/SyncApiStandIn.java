/*
 * Stands in for the survey's data-sync REST API (ClsDeclaration.DataSynch_* URLs,
 * https://survey-server.example/trial1/webtab023/api/DataSynch/{CheckDeviceActiveStatus,CreateTable,Sync}) that
 * SynchActivity_API calls: an HTTPS server (the JDK's com.sun.net.httpserver) on 127.0.0.1:443 with a self-signed
 * certificate for survey-server.example made at start (Bouncy Castle), working on the SQL stand-in's project database.
 * The host name reaches 127.0.0.1 through the JVM's hosts file (stubs/hosts/hosts, -Djdk.net.hosts.file); start()
 * makes HTTPS connections of this JVM trust the certificate. Binding port 443 needs root.
 * Requests are JSON POSTs with the header Authorization: ClsDeclaration.API_Authentication_Code (401 otherwise);
 * answers are JSON with Status "1" on success, "0" and a Message otherwise:
 *   CheckDeviceActiveStatus {ProjectName, DeviceId, CenterName}: Status "1" when <ProjectName>_RegLap has the device
 *     (Device_Id) with Syncactive True/1 and Active not False/0.
 *   CreateTable {ProjectName, TableName, Fields: [...]}: creates <ProjectName>_<TableName> (SrNo, SynchDeviceId,
 *     SynchCenter, SynchFileName, SynchRespId, XMLModifyTime, SynchTime) if missing and adds a column for each field
 *     it lacks.
 *   Sync {ProjectName, TableName, DeviceId, CenterName, FileName, RespId, XMLModifyTime, Record: {field: value}, ...}:
 *     stores the respondent as one row, replacing the row of the same device and RespId; Fresh "1" when there was
 *     none, "0" when it was replaced.
 */
package org.pridefen.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.pridefen.capi.classes.ClsDeclaration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class SyncApiStandIn {
	public static final String HOST_NAME = "survey-server.example";
	public static final int PORT = 443;
	public static final String PATH = "/trial1/webtab023/api/DataSynch/";

	static HttpsServer server;

	interface Call {
		JSONObject answer(JSONObject request, Connection con) throws Exception;
	}

	/** Starts the server (once a JVM) and makes this JVM's HTTPS connections trust its certificate. */
	public static void start() {
		if (server != null)
			return;
		try {
			SSLContext ssl = selfSignedContext();
			server = HttpsServer.create(new InetSocketAddress(SqlServerStandIn.HOST, PORT), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ssl));
			serve("CheckDeviceActiveStatus", SyncApiStandIn::checkDeviceActiveStatus);
			serve("CreateTable", SyncApiStandIn::createTable);
			serve("Sync", SyncApiStandIn::sync);
			server.start();
			setUpJdkTls(ssl);
			HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Robolectric puts Conscrypt first among the JVM's security providers, and the JDK's TLS classes cannot set
	 * themselves up through it (it has no binary EC curves): they are set up once with Conscrypt out of the way.
	 */
	static void setUpJdkTls(SSLContext ssl) throws Exception {
		Provider[] providers = Security.getProviders();
		int position = 0;
		while (position < providers.length && !providers[position].getName().equals("Conscrypt"))
			position++;
		if (position < providers.length)
			Security.removeProvider("Conscrypt");
		try {
			ssl.getSocketFactory().createSocket().close();
		} finally {
			if (position < providers.length)
				Security.insertProviderAt(providers[position], position + 1);
		}
	}

	public static void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	static void serve(String name, Call call) {
		server.createContext(PATH + name, exchange -> {
			int code = 200;
			JSONObject answer;
			if (!ClsDeclaration.API_Authentication_Code.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				code = 401;
				answer = status("0", "Unauthorized");
			} else {
				try (Connection con = SqlServerStandIn.open(SqlServerStandIn.PROJECT_DB)) {
					answer = call.answer(new JSONObject(read(exchange.getRequestBody())), con);
				} catch (Exception e) {
					answer = status("0", String.valueOf(e.getMessage()));
				}
			}
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(code, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
			exchange.close();
		});
	}

	static JSONObject checkDeviceActiveStatus(JSONObject request, Connection con) throws Exception {
		PreparedStatement pstmt = con.prepareStatement("select Active, Syncactive from [" + request.getString("ProjectName")
				+ "_RegLap] where Device_Id = ?");
		pstmt.setInt(1, Integer.parseInt(request.getString("DeviceId").trim()));
		ResultSet rs = pstmt.executeQuery();
		boolean isActive = rs.next() && isOneOf(rs.getString("Syncactive"), "True", "1")
				&& !isOneOf(rs.getString("Active"), "False", "0");
		return isActive ? status("1", "Device is active") : status("0", "Device is not active");
	}

	static JSONObject createTable(JSONObject request, Connection con) throws Exception {
		String table = table(request);
		con.createStatement().execute("create table if not exists " + table + " (SrNo int identity(1,1),"
				+ " SynchDeviceId nvarchar(50), SynchCenter nvarchar(100), SynchFileName nvarchar(500),"
				+ " SynchRespId nvarchar(100), XMLModifyTime nvarchar(50), SynchTime nvarchar(50))");
		List<String> columns = new ArrayList<String>();
		ResultSetMetaData meta = con.createStatement().executeQuery("select * from " + table + " where 1 = 0").getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++)
			columns.add(meta.getColumnName(i).toLowerCase(Locale.ROOT));
		JSONArray fields = request.getJSONArray("Fields");
		for (int i = 0; i < fields.length(); i++)
			if (!columns.contains(fields.getString(i).toLowerCase(Locale.ROOT)))
				con.createStatement().execute("alter table " + table + " add [" + fields.getString(i) + "] nvarchar(max)");
		return status("1", "Table ready");
	}

	static JSONObject sync(JSONObject request, Connection con) throws Exception {
		String table = table(request);
		PreparedStatement pstmt = con.prepareStatement("delete from " + table + " where SynchDeviceId = ? and SynchRespId = ?");
		pstmt.setString(1, request.getString("DeviceId"));
		pstmt.setString(2, request.getString("RespId"));
		boolean isFresh = pstmt.executeUpdate() == 0;

		JSONObject record = request.getJSONObject("Record");
		StringBuilder names = new StringBuilder("SynchDeviceId, SynchCenter, SynchFileName, SynchRespId, XMLModifyTime, SynchTime");
		StringBuilder marks = new StringBuilder("?, ?, ?, ?, ?, ?");
		List<String> values = new ArrayList<String>();
		values.add(request.getString("DeviceId"));
		values.add(request.optString("CenterName"));
		values.add(request.optString("FileName"));
		values.add(request.getString("RespId"));
		values.add(request.optString("XMLModifyTime"));
		values.add(new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.ENGLISH).format(new Date()));
		for (Iterator<String> keys = record.keys(); keys.hasNext();) {
			String field = keys.next();
			names.append(", [").append(field).append("]");
			marks.append(", ?");
			values.add(record.getString(field));
		}
		pstmt = con.prepareStatement("insert into " + table + " (" + names + ") values (" + marks + ")");
		for (int i = 0; i < values.size(); i++)
			pstmt.setString(i + 1, values.get(i));
		pstmt.executeUpdate();
		JSONObject answer = status("1", isFresh ? "Record added" : "Record replaced");
		answer.put("Fresh", isFresh ? "1" : "0");
		return answer;
	}

	static String table(JSONObject request) throws Exception {
		return "[" + request.getString("ProjectName") + "_" + request.getString("TableName") + "]";
	}

	static boolean isOneOf(String value, String a, String b) {
		return value != null && (value.trim().equalsIgnoreCase(a) || value.trim().equals(b));
	}

	static JSONObject status(String status, String message) {
		JSONObject answer = new JSONObject();
		try {
			answer.put("Status", status);
			answer.put("Message", message);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return answer;
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	/** A TLS context with a new self-signed certificate for HOST_NAME, trusting only that certificate. */
	static SSLContext selfSignedContext() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=" + HOST_NAME);
		long now = System.currentTimeMillis();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
				new Date(now - 86400000L), new Date(now + 3650L * 86400000L), name, keyPair.getPublic());
		builder.addExtension(Extension.subjectAlternativeName, false,
				new GeneralNames(new GeneralName(GeneralName.dNSName, HOST_NAME)));
		X509Certificate cert = new JcaX509CertificateConverter().setProvider("SUN").getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider("SunRsaSign").build(keyPair.getPrivate())));

		char[] password = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("JKS", "SUN");
		keys.load(null, null);
		keys.setKeyEntry("server", keyPair.getPrivate(), password, new Certificate[] { cert });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, password);

		KeyStore trusted = KeyStore.getInstance("JKS", "SUN");
		trusted.load(null, null);
		trusted.setCertificateEntry("server", cert);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tmf.init(trusted);

		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ssl;
	}
}
