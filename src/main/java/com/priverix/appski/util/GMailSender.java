package com.priverix.appski.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP as the given account. The host and port come from the system properties
 * "appski.smtp.host" and "appski.smtp.port"; without a host it is smtp.gmail.com:465 over SSL,
 * with one it is plain SMTP.
 */
public class GMailSender extends javax.mail.Authenticator {
	private String user;
	private String password;
	private Session session;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;

		String host = System.getProperty("appski.smtp.host");
		Properties props = new Properties();
		props.put("mail.smtp.host", host != null ? host : "smtp.gmail.com");
		props.put("mail.smtp.port", System.getProperty("appski.smtp.port", "465"));
		props.put("mail.smtp.auth", "true");
		if (host == null) {
			props.put("mail.smtp.ssl.enable", "true");
		}
		session = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * Sends one mail; recipients may be comma-separated.
	 */
	public void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		Transport.send(message);
	}
}
