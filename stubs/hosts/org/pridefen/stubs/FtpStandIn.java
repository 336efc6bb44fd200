/*
 * Stands in for the survey's FTP server (ClsDeclaration.FTPVOPath, port 21 as FTPClient.connect(InetAddress) uses it):
 * Apache FtpServer on 127.0.0.1:21, passive mode on 127.0.0.1, with the user and password of the DBSetting row that
 * SqlServerStandIn seeds (FTPVOUName / FTPVOPwd). Its root starts with MediaFiles/Lima/TranslationFiles; the app's
 * uploads make their own folders below MediaFiles/Lima. Binding port 21 needs root.
 */
package org.pridefen.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class FtpStandIn {
	public static final int PORT = 21;
	public static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "lima-ftp-standin");
	public static final String TRANSLATION_FILE = "MediaFiles/Lima/TranslationFiles/Lima_QTransDetails.xml";

	static FtpServer server;

	/** Empties the root to its starting folders and starts the server (once a JVM). */
	public static void start() {
		deleteTree(ROOT);
		new File(ROOT, "MediaFiles/Lima/TranslationFiles").mkdirs();
		if (server != null)
			return;
		try {
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress(SqlServerStandIn.FTP_HOST);
			listener.setPort(PORT);
			DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
			data.setPassiveAddress(SqlServerStandIn.FTP_HOST);
			listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

			PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
			users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
			UserManager userManager = users.createUserManager();
			BaseUser user = new BaseUser();
			user.setName(SqlServerStandIn.FTP_USER);
			user.setPassword(SqlServerStandIn.FTP_PASSWORD);
			user.setHomeDirectory(ROOT.getAbsolutePath());
			user.setAuthorities(Arrays.<Authority>asList(new WritePermission(), new ConcurrentLoginPermission(0, 0)));
			userManager.save(user);

			FtpServerFactory serverFactory = new FtpServerFactory();
			serverFactory.addListener("default", listener.createListener());
			serverFactory.setUserManager(userManager);
			server = serverFactory.createServer();
			server.start();
		} catch (FtpException e) {
			throw new RuntimeException(e);
		}
	}

	public static void stop() {
		if (server != null)
			server.stop();
		server = null;
	}

	/** A file or folder under the server's root, e.g. "MediaFiles/Lima/DataFiles/101/Mumbai/x.xml". */
	public static File file(String path) {
		return new File(ROOT, path);
	}

	/**
	 * Places the translation file that Download Translation fetches (MediaFiles/Lima/TranslationFiles/
	 * Lima_QTransDetails.xml), dated now, so that it is newer than any copy on the device.
	 */
	public static void putTranslationFile(String xml) {
		File fl = file(TRANSLATION_FILE);
		fl.getParentFile().mkdirs();
		try {
			Files.write(fl.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		fl.setLastModified(System.currentTimeMillis());
	}

	static void deleteTree(File fl) {
		File[] children = fl.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		fl.delete();
	}
}
