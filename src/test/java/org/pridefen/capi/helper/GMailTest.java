package org.pridefen.capi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.stubs.SmtpStandIn;
import org.robolectric.RobolectricTestRunner;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * The device-registration mail as SendMailTask sends it (HS.SentMail: sender account from ClsDeclaration,
 * to registration@mail.example), through the SMTP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GMailTest {

	@Test
	public void sendsTheMailThroughTheMailHost() throws Exception {
		SmtpStandIn.start();
		String subject = "Lima: Device Registered. 101 Center-Delhi";
		String body = "<body> <h1> Details Of Device Registration </h1> <table border = 2> <tr> <th> ID </th><td> 101</td></tr></table> </body>";

		GMail mail = new GMail(ClsDeclaration.emailFromId, ClsDeclaration.emailFromPwd, "registration@mail.example", subject, body);
		mail.createEmailMessage();
		mail.sendEmail();

		assertTrue(SmtpStandIn.server().waitForIncomingEmail(5000, 1));
		MimeMessage received = SmtpStandIn.server().getReceivedMessages()[0];
		assertEquals(subject, received.getSubject());
		assertEquals(ClsDeclaration.emailFromId, received.getFrom()[0].toString());
		assertEquals("registration@mail.example", received.getAllRecipients()[0].toString());
		assertTrue(received.getContentType().startsWith("text/html"));
		assertTrue(GreenMailUtil.getBody(received).contains("Details Of Device Registration"));
	}
}
