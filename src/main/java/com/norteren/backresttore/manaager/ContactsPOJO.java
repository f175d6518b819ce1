package com.norteren.backresttore.manaager;

import java.util.ArrayList;

/**
 * One contact read from an Excel sheet: a name and its cleaned numbers. setChecked and
 * setSelected set the same flag, so a row marked by select-all reads as checked.
 */
public class ContactsPOJO {
    public String name;
    public boolean isSection;
    private ArrayList<String> number;
    private boolean isChecked;

    public ContactsPOJO(String name, ArrayList<String> number, boolean isSection, boolean isChecked) {
        this.name = name;
        this.number = number;
        this.isSection = isSection;
        this.isChecked = isChecked;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getNumber() {
        return number;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setSelected(boolean selected) {
        isChecked = selected;
    }
}
