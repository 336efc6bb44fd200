/*
 * Stands in for the SMTP server the app mails through (ClsDeclaration.mailhost / portNo, smtp.mail.yahoo.com:465):
 * GreenMail's SMTP server on 127.0.0.1 at a free port, with the app's sender account (emailFromId / emailFromPwd).
 * start() brings it up once and points ClsDeclaration's mail settings at it; the mails it received are read back
 * through server().getReceivedMessages().
 */
package org.pridefen.stubs;

import java.io.IOException;
import java.net.ServerSocket;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.pridefen.capi.classes.ClsDeclaration;

public class SmtpStandIn {
	public static final String HOST = "127.0.0.1";

	static GreenMail greenMail;

	/** Starts the server (once) with no mail in it, and points the app's mail settings at it. */
	public static void start() {
		if (greenMail == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			greenMail = new GreenMail(new ServerSetup(port, HOST, ServerSetup.PROTOCOL_SMTP));
		} else {
			greenMail.stop();
		}
		greenMail.start();
		greenMail.setUser(ClsDeclaration.emailFromId, ClsDeclaration.emailFromId, ClsDeclaration.emailFromPwd);
		ClsDeclaration.mailhost = HOST;
		ClsDeclaration.portNo = String.valueOf(greenMail.getSmtp().getPort());
	}

	public static GreenMail server() {
		return greenMail;
	}
}
