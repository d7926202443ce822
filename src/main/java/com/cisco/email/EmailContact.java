package com.cisco.email;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlGroup;

import javax.mail.Message;

/**
 * An e-mail contact: one outgoing message, composed by the script through the contact's
 * {@link EmailControlChannel} (recipients, sender, attachments) and sent by it.
 */
public class EmailContact extends Contact {

    /** The contact type of e-mail contacts. */
    public static final String TYPE = "email";

    /** The kinds of recipients of a message. */
    public static final class RecipientType {
        public static final RecipientType TO = new RecipientType(Message.RecipientType.TO);
        public static final RecipientType CC = new RecipientType(Message.RecipientType.CC);
        public static final RecipientType BCC = new RecipientType(Message.RecipientType.BCC);

        /**
         * Package-private, so only classes in this package reach the JavaMail type.
         */
        final Message.RecipientType type;

        /**
         * The constructor is private, so TO, CC and BCC are the only instances and can be compared
         * with ==.
         */
        private RecipientType(Message.RecipientType type) {
            this.type = type;
        }

        public String toString() {
            return type.toString();
        }
    }

    protected EmailContact() {
        super(TYPE);
    }

    /**
     * Creates an e-mail contact with the given subject and body, and its control channel, through
     * the contact manager (the contact is initiated and holds the channel).
     */
    public static EmailContact create(String subject, String body) throws InterruptedException, ApplicationException {
        // The cast holds because ControlGroup.createContactObject always builds an EmailContact.
        EmailContact c = (EmailContact) new ControlGroup().createContact(null, 0);
        EmailControlChannel channel = (EmailControlChannel) c.getChannel(EmailControlChannel.class);
        // Subject and body go on the channel after the contact exists, not on the contact itself.
        channel.setSubject(subject);
        channel.setBody(body);
        return c;
    }

    /** Ends the contact (its channel is released). */
    void end() {
        // A contact that is not active is left as it is.
        if (isActive()) {
            setState(createState(new TerminatedImpl(false)));
        }
    }

    /** The control group of one e-mail contact: it holds the one channel the contact gets. */
    private static final class ControlGroup extends ContactControlGroup {
        ControlGroup() {
            // Each contact gets its own group holding one channel, which starts idle.
            super(EmailControlChannel.class, TYPE, -1);
            add(new EmailControlChannel());
            setState(Channel.IDLE);
        }

        protected Contact createContactObject() {
            // Every contact made by this group is an EmailContact, and the cast in create relies
            // on that.
            return new EmailContact();
        }
    }
}
