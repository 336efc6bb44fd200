/*
 * Stands in for the survey's SFTP server (ClsFunction.clickOnUpload_SFTP: JSch to FTPVOPath port 2223, user FTPVOUName,
 * password FTPVOPwd, StrictHostKeyChecking=yes against the known-hosts file "/vksdata", remote folder
 * vksdata/MediaFiles/Lima/DataFiles/...): Apache SSHD with its SFTP subsystem on 127.0.0.1:2223, the user and password
 * of the DBSetting row that SqlServerStandIn seeds, and a host key made at start. JSch's known-hosts path is fixed in
 * the code as /vksdata, so start() writes the host's entry to that file, outside the project.
 */
package org.pridefen.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class SftpStandIn {
	public static final int PORT = 2223;
	public static final String KNOWN_HOSTS = "/vksdata";
	public static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "lima-sftp-standin");

	static SshServer server;

	/**
	 * Empties the root to its starting folders (vksdata/MediaFiles/Lima) and starts the server (once a JVM), writing
	 * its known-hosts entry "[127.0.0.1]:2223 <key>" (JSch's form for a port other than 22) to /vksdata.
	 */
	public static void start() {
		FtpStandIn.deleteTree(ROOT);
		new File(ROOT, "vksdata/MediaFiles/Lima").mkdirs();
		if (server != null)
			return;
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(256);
			KeyPair hostKey = generator.generateKeyPair();

			server = SshServer.setUpDefaultServer();
			server.setHost(SqlServerStandIn.FTP_HOST);
			server.setPort(PORT);
			server.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
			server.setPasswordAuthenticator((user, password, session) -> SqlServerStandIn.FTP_USER.equals(user)
					&& SqlServerStandIn.FTP_PASSWORD.equals(password));
			server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
			server.setFileSystemFactory(new VirtualFileSystemFactory(ROOT.toPath()));
			server.start();

			Files.write(new File(KNOWN_HOSTS).toPath(), ("[" + SqlServerStandIn.FTP_HOST + "]:" + PORT + " "
					+ PublicKeyEntry.toString(hostKey.getPublic()) + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static void stop() {
		try {
			if (server != null)
				server.stop();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		server = null;
	}

	/** A file or folder under the server's root, e.g. "vksdata/MediaFiles/Lima/DataFiles/101/Mumbai/x.xml". */
	public static File file(String path) {
		return new File(ROOT, path);
	}
}
