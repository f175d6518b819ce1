/*
 * Holds app-wide state in static fields: contact lists, maps from string keys to contact lists, a
 * current contact, a position and several boolean flags. Because everything is static, any class
 * can read or change the fields, and the values last for the whole process.
 */
package com.norteren.backresttore.manaager.Adpater;

import jagerfield.mobilecontactslibrary.Contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;

public class Util {
    public static ArrayList<Contact> AllContactList = new ArrayList<>();
    public static HashMap<String, ArrayList<Contact>> items_list = new HashMap<String, ArrayList<Contact>>();

    public static ArrayList<Contact> No_Name_Number = new ArrayList<>();
    public static Boolean update_hashmap = false;

    /**
     * Unlike items_list, which starts as an empty map, items stays null until something assigns
     * it.
     */
    public static HashMap<String, ArrayList<Contact>> items;
    public static Contact contact;
    public static  boolean app_rate;
    public static boolean edit_delete;
    public static boolean update_list;
    public static boolean update_all_list;
    public static boolean rate_app;
    public static  int Hashmap_position;
    public static boolean merge_success = false;
    public static Boolean is_edit = false;
}
