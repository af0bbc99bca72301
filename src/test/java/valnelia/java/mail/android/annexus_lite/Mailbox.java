package valnelia.java.mail.android.annexus_lite;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.Date;
import java.util.Properties;

// A mail server on this machine (GreenMail) holding the messages a test makes.
final class Mailbox {
    final GreenMail server;
    final String user;

    Mailbox(String user, String password, ServerSetup... setups) {
        server = new GreenMail(setups);
        server.start();
        this.user = user;
        server.setUser(user, user, password);
    }

    // a message received on that date, from Alice to the user and Bob, with attachments whose content is their name
    void add(String subject, Date received, String... attachments) throws Exception {
        add(new InternetAddress("alice@example.com", "Alice"), subject, received, attachments);
    }

    // the same from another sender, or without one (null)
    void add(InternetAddress from, String subject, Date received, String... attachments) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(from);
        message.setRecipients(Message.RecipientType.TO, user + ", Bob <bob@example.com>");
        message.setSubject(subject);
        message.setSentDate(received);
        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart body = new MimeBodyPart();
        body.setText("<p>" + subject + "</p>", "utf-8", "html");
        multipart.addBodyPart(body);
        for (String name : attachments) {
            MimeBodyPart part = new MimeBodyPart();
            part.setContent(name.getBytes("utf-8"), "application/octet-stream");
            part.setFileName(name);
            multipart.addBodyPart(part);
        }
        message.setContent(multipart);
        message.saveChanges();
        server.getManagers().getImapHostManager().getInbox(server.getUserManager().getUser(user))
                .appendMessage(message, new Flags(), received);
    }

    void stop() {
        server.stop();
    }
}
