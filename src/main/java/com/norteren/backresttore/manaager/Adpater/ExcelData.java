package com.norteren.backresttore.manaager.Adpater;

/**
 * One .xls or .csv file found on storage. date is its last-modified time in epoch milliseconds,
 * as a string.
 */
public class ExcelData {
    private String name;
    private String date;
    private String path;

    public ExcelData(String name, String date, String path) {
        this.name = name;
        this.date = date;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }
}
