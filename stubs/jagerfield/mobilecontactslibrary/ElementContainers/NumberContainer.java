// Stand-in for NumberContainer of the contacts-reading library jagerfield.mobilecontactslibrary,
// which no registry serves here: one phone number of a contact, with only the members the app uses.
package jagerfield.mobilecontactslibrary.ElementContainers;

public class NumberContainer {
    // Phone.TYPE values 0..7 by name, as DuplicatListActivity.getNumberTypeM maps them back.
    private static final String[] TYPES = {"CUSTOM", "HOME", "MOBILE", "WORK", "FAX_WORK", "FAX_HOME", "PAGER", "OTHER"};
    private final String number;
    private final String numType;

    public NumberContainer(String number, int type) {
        this.number = number;
        this.numType = type >= 0 && type < TYPES.length ? TYPES[type] : "OTHER";
    }

    public String elementValue() {
        return number;
    }

    public String getNumType() {
        return numType;
    }
}
