// Stand-in for EmailContainer of the contacts-reading library jagerfield.mobilecontactslibrary,
// which no registry serves here: one email address of a contact, with only the members the app uses.
package jagerfield.mobilecontactslibrary.ElementContainers;

public class EmailContainer {
    // Email.TYPE values 0..4 by name, as DuplicatListActivity.getEmailTypeM maps them back.
    private static final String[] TYPES = {"CUSTOM", "HOME", "WORK", "OTHER", "MOBILE"};
    private final String email;
    private final String emailType;

    public EmailContainer(String email, int type) {
        this.email = email;
        this.emailType = type >= 0 && type < TYPES.length ? TYPES[type] : "OTHER";
    }

    public String getEmail() {
        return email;
    }

    public String getEmailType() {
        return emailType;
    }
}
