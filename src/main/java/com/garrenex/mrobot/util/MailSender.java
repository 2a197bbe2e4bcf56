/*
 * Sends a plain text email over SMTP from the settings held in a MailConfig. sendMail turns the
 * host and auth flag into session properties, uses the username as both the login and the From
 * address, builds one TO header from all recipients, wraps the content as a single text part and
 * sends it through Transport, blocking until the send finishes. Any bad address or SMTP failure
 * reaches the caller as a MessagingException.
 */
package com.garrenex.mrobot.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 发送邮件
 */
public class MailSender {

    /**
     * 邮箱配置类
     */
    public static class MailConfig {
        /**
         * Used twice by sendMail: as the login name the authenticator returns and as the From
         * address of the message.
         */
        private String username;
        private String password;
        /**
         * Each entry becomes one TO address; it must not be null, because sendMail reads its
         * length directly.
         */
        private String[] recipients;
        private String subject;
        private String content;
        /**
         * Copied into mail.smtp.auth as the text "true" or "false", which tells the SMTP transport
         * whether to log in.
         */
        private boolean auth;
        private String host;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String[] getRecipients() {
            return recipients;
        }

        public void setRecipients(String[] recipients) {
            this.recipients = recipients;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean getAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }

    /**
     * 发送邮件
     *
     * @param config 邮箱配置
     * @throws MessagingException
     */
    public static void sendMail(final MailConfig config) throws MessagingException {
        final Properties props = new Properties();
        props.put("mail.smtp.host", config.getHost());
        props.put("mail.smtp.auth", String.valueOf(config.getAuth()));
        // The session asks this authenticator for credentials when the transport logs in, and it
        // answers with the configured username and password.
        Session sendMailSession = Session.getInstance(props, new Authenticator() {
            @Override
            public PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(config.getUsername(), config.getPassword());
            }
        });
        MimeMessage msg = new MimeMessage(sendMailSession);
        msg.setFrom(new InternetAddress(config.getUsername()));
        // Every recipient string is parsed into an InternetAddress; a malformed one throws
        // AddressException, a MessagingException, before anything is sent.
        InternetAddress[] addresses = new InternetAddress[config.getRecipients().length];
        for (int i = 0; i < config.getRecipients().length; i++) {
            addresses[i] = new InternetAddress(config.getRecipients()[i]);
        }
        msg.setRecipients(Message.RecipientType.TO, addresses);
        Date date = new Date();
        msg.setSubject(config.getSubject());
        // The body is a multipart holding exactly one plain text part.
        Multipart mp = new MimeMultipart();
        MimeBodyPart mbp = new MimeBodyPart();
        mbp.setText(config.getContent());
        mp.addBodyPart(mbp);
        msg.setContent(mp);
        msg.setSentDate(date);
        // Passing the addresses explicitly sends to exactly this array rather than to recipients
        // read back from the message headers.
        Transport.send(msg, addresses);
    }
}
