package com.cisco.email;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.ContactControlChannel;
import com.cisco.doc.FileDocument;
import com.cisco.resource.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * The control channel of an {@link EmailContact}: it collects the message's recipients, sender and
 * attachments and sends the message with javax.mail. The SMTP server and the default sender are
 * the mail settings of the system properties: <code>mail.smtp.host</code> (default localhost),
 * <code>mail.smtp.port</code> (default 25) and <code>mail.from</code>.
 */
public class EmailControlChannel extends ContactControlChannel {

    /**
     * Each entry is a pair {RecipientType, InternetAddress}. Every call to setRecipients adds to
     * it, and nothing clears it, so send adds the recipients in the order they were set.
     */
    private final List recipients = new ArrayList();
    /**
     * Holds EmailAttachement items. When empty, send makes a plain text message. Otherwise it
     * makes a multipart message.
     */
    private final List attachements = new ArrayList();
    /**
     * Null means the sender comes from the session's mail.from property.
     */
    private String from;
    /**
     * Subject and body are the empty string, not null, until they are set.
     */
    private String subject = "";
    private String body = "";

    EmailControlChannel() {
        super(EmailContact.TYPE, -1);
    }

    void setSubject(String subject) {
        this.subject = subject;
    }

    void setBody(String body) {
        this.body = body;
    }

    /**
     * Adds recipients of the given type; addresses is a comma separated list (RFC 822).
     *
     * @exception ChannelExecutionException a list that does not parse, the MessagingException in
     *            its detail
     */
    public synchronized void setRecipients(EmailContact.RecipientType type, String addresses) throws ApplicationException {
        try {
            // A null list parses as the empty string and adds nobody. Passing false makes the
            // parse non-strict, which relaxes the RFC 822 syntax checks.
            InternetAddress[] a = InternetAddress.parse(addresses == null ? "" : addresses, false);
            for (int i = 0; i < a.length; i++) {
                recipients.add(new Object[] { type, a[i] });
            }
        } catch (MessagingException e) {
            // Parse throws before the loop runs, so a list that fails adds none of its addresses.
            throw new ChannelExecutionException(getContact(), this, "invalid recipients: " + addresses, e);
        }
    }

    /** Sets the sender, in place of the default one (<code>mail.from</code>). */
    public synchronized void setFrom(String address) throws ApplicationException {
        from = address;
    }

    public synchronized void addAttachement(EmailAttachement attachement) throws ApplicationException {
        attachements.add(attachement);
    }

    /**
     * Builds the message and sends it to the SMTP server.
     *
     * @exception ChannelExecutionException the message could not be built or sent: the
     *            MessagingException (or the document's IOException) in its detail
     */
    public synchronized void send() throws ApplicationException {
        try {
            // A new session is made on every send, so changes to mail.smtp.host, mail.smtp.port or
            // mail.from apply from the next send on.
            Session session = Session.getInstance(System.getProperties());
            MimeMessage m = new MimeMessage(session);
            if (from != null) {
                m.setFrom(new InternetAddress(from));
            } else {
                // With no argument the sender comes from mail.from in the session properties.
                m.setFrom();
            }
            for (Iterator i = recipients.iterator(); i.hasNext();) {
                Object[] r = (Object[]) i.next();
                m.addRecipient(((EmailContact.RecipientType) r[0]).type, (InternetAddress) r[1]);
            }
            m.setSubject(subject);
            // The body is always the first part. Each attachment follows in the order it was
            // added.
            if (attachements.isEmpty()) {
                m.setText(body);
            } else {
                MimeMultipart parts = new MimeMultipart();
                MimeBodyPart text = new MimeBodyPart();
                text.setText(body);
                parts.addBodyPart(text);
                for (Iterator i = attachements.iterator(); i.hasNext();) {
                    parts.addBodyPart(part((EmailAttachement) i.next()));
                }
                m.setContent(parts);
            }
            // Recipients and attachments are kept after sending, so calling send again sends the
            // same message again.
            Transport.send(m);
        } catch (MessagingException e) {
            throw new ChannelExecutionException(getContact(), this, "e-mail not sent: " + e.getMessage(), e);
        } catch (IOException e) {
            // Only part() throws IOException here, when it reads an attachment's document.
            throw new ChannelExecutionException(getContact(), this, "attachment not read: " + e.getMessage(), e);
        }
    }

    private static MimeBodyPart part(EmailAttachement a) throws MessagingException, IOException {
        // The attachment's own content type wins over the document's type. If neither has one,
        // application/octet-stream is used.
        String type = a.getContentType() != null ? a.getContentType() : a.getDocument().getContentType();
        MimeBodyPart p = new MimeBodyPart();
        // The whole document is read into memory here and the stream is closed, so the part no
        // longer reads from the document.
        try (InputStream in = a.getDocument().getInputStream()) {
            p.setDataHandler(new DataHandler(new ByteArrayDataSource(in, type != null ? type : "application/octet-stream")));
        }
        String name = a.getName();
        // When no name is given, only a FileDocument supplies one: its file name without the
        // directory. Otherwise the part has no file name.
        if (name == null && a.getDocument() instanceof FileDocument) {
            name = ((FileDocument) a.getDocument()).getFile().getName();
        }
        if (name != null) {
            p.setFileName(name);
        }
        return p;
    }

    /** An outgoing e-mail needs no accepting. */
    public void accept() {
    }

    public void accept(long timeout) {
    }

    public void reject() {
        terminate();
    }

    /** Ends the contact without sending. */
    public void terminate() {
        // With no contact, nothing happens. reject ends the contact the same way.
        EmailContact c = (EmailContact) getContact();
        if (c != null) {
            c.end();
        }
    }

    public void connect(Resource resource, long timeout, int criteria) throws ApplicationException {
        // Always throws. An e-mail contact never connects to a resource.
        throw new ChannelUnsupportedException("an e-mail contact is not connected to a resource");
    }
}
