package org.pridefen.capi.helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.pridefen.capi.classes.ClsDeclaration;

/**
 * Sends one HTML mail over SMTP through the host and port in ClsDeclaration (mailhost, portNo),
 * logging in with the sender's id and password. SSL is used on port 465, STARTTLS on any other port.
 */
public class GMail {

	String fromEmail;
	String fromPassword;
	String toEmail;
	String emailSubject;
	String emailBody;
	ArrayList<File> attachments = new ArrayList<File>();

	Properties emailProperties;
	Session mailSession;
	MimeMessage emailMessage;

	/**
	 * toEmail may hold several addresses separated by commas.
	 */
	public GMail(String fromEmail, String fromPassword, String toEmail, String emailSubject, String emailBody) {
		this.fromEmail = fromEmail;
		this.fromPassword = fromPassword;
		this.toEmail = toEmail;
		this.emailSubject = emailSubject;
		this.emailBody = emailBody;

		emailProperties = new Properties();
		emailProperties.put("mail.smtp.host", ClsDeclaration.mailhost);
		emailProperties.put("mail.smtp.port", ClsDeclaration.portNo);
		emailProperties.put("mail.smtp.auth", "true");
		if (ClsDeclaration.portNo.equals("465")) {
			emailProperties.put("mail.smtp.ssl.enable", "true");
		} else {
			emailProperties.put("mail.smtp.starttls.enable", "true");
		}
	}

	/** Adds a file that createEmailMessage attaches below the body. */
	public void addAttachment(File file) {
		attachments.add(file);
	}

	public void createEmailMessage() throws Exception {
		mailSession = Session.getInstance(emailProperties, null);
		emailMessage = new MimeMessage(mailSession);
		emailMessage.setFrom(new InternetAddress(fromEmail));
		emailMessage.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmail));
		emailMessage.setSubject(emailSubject);

		if (attachments.size() == 0) {
			emailMessage.setContent(emailBody, "text/html; charset=utf-8");
		} else {
			Multipart multipart = new MimeMultipart();
			MimeBodyPart bodyPart = new MimeBodyPart();
			bodyPart.setContent(emailBody, "text/html; charset=utf-8");
			multipart.addBodyPart(bodyPart);
			for (File file : attachments) {
				MimeBodyPart filePart = new MimeBodyPart();
				filePart.attachFile(file);
				multipart.addBodyPart(filePart);
			}
			emailMessage.setContent(multipart);
		}
	}

	public void sendEmail() throws MessagingException {
		Transport transport = mailSession.getTransport("smtp");
		try {
			transport.connect(ClsDeclaration.mailhost, Integer.parseInt(ClsDeclaration.portNo), fromEmail, fromPassword);
			transport.sendMessage(emailMessage, emailMessage.getAllRecipients());
		} finally {
			transport.close();
		}
	}
}
