// Stand-in for Contact of the contacts-reading library jagerfield.mobilecontactslibrary, which no
// registry serves here: one contact of the device (or a header row of the contact list), with only
// the members the app uses.
package jagerfield.mobilecontactslibrary.Contact;

import java.util.LinkedList;

import jagerfield.mobilecontactslibrary.ElementContainers.EmailContainer;
import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

public class Contact {
    // Avatar colours; a contact gets one by the hash of its name.
    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC};
    public boolean isSection;
    private String id;
    private String displaydName;
    private boolean checked;
    private final LinkedList<NumberContainer> numbers = new LinkedList<>();
    private final LinkedList<EmailContainer> emails = new LinkedList<>();

    public Contact(String id, String displaydName) {
        this.id = id;
        this.displaydName = displaydName == null ? "" : displaydName;
    }

    // A header row of the contact list, titled with its letter.
    public Contact(String title, boolean isSection) {
        this.displaydName = title;
        this.isSection = isSection;
    }

    public String getId() {
        return id;
    }

    public String getDisplaydName() {
        return displaydName;
    }

    public LinkedList<NumberContainer> getNumbers() {
        return numbers;
    }

    public LinkedList<EmailContainer> getEmails() {
        return emails;
    }

    public int getColor_code() {
        return COLORS[Math.floorMod(displaydName.hashCode(), COLORS.length)];
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
