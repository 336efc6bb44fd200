package org.pridefen.capi.helper;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.pridefen.capi.classes.ClsDeclaration;

/**
 * Sends the app's notice mails from the given account on a background thread.
 * Mail type 1 is the "device registered" notice, sent after the device is bound to a centre.
 */
public class ClsMail {

	String fromId;
	String fromPwd;

	public ClsMail(String fromId, String fromPwd) {
		this.fromId = fromId;
		this.fromPwd = fromPwd;
	}

	public void sendMail(int mailType) {
		if (mailType != 1) {
			return;
		}
		final String subject = ClsDeclaration.projectName + ": " + "Device Registered. "
				+ ClsDeclaration.gdeviceId + " " + "Center-" + ClsDeclaration.gcentreName;
		final String body = getDevRegEmailBody();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GMail mail = new GMail(fromId, fromPwd, "registration@mail.example", subject, body);
					mail.createEmailMessage();
					mail.sendEmail();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private String getDevRegEmailBody() {
		String date_time = new SimpleDateFormat(ClsDeclaration.emailTimePattern, Locale.getDefault())
				.format(Calendar.getInstance().getTime());

		return "<body> <h1 style =color:pink > Details Of Device Registration </h1>"
				+ "<table border = 2> <tr> <th> ID </th><td> <b>"
				+ ClsDeclaration.gdeviceId + "</td>  </tr> "
				+ "<tr> <th>Center </th> <td> \t" + ClsDeclaration.gcentreName
				+ "</td>  </tr> " + "<tr> <th>Device Name </th> <td> \t"
				+ Build.DEVICE + " </td> </tr>"
				+ "<tr> <th>Android Device Id </th> <td> \t"
				+ ClsDeclaration.devId + "</td>  </tr> "
				+ "<tr> <th>Registration Time </th> <td> \t" + date_time
				+ "</td> </tr> " + "<tr><th> Latitude </th>  <td> "
				+ ClsDeclaration.DevRegLat + "</td></tr>"
				+ "<tr><th> Longitude  </th>  <td> "
				+ ClsDeclaration.DevRegLng + "</td></tr>"
				+ "<tr><th> Registered From </th> <td> "
				+ ClsDeclaration.DevRegAddress + "</td></tr>"
				+ "</table> <br> THANKS <br> Acme </body> ";
	}
}
