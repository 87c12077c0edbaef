package org.apache.cordova.contacts;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * A phone contact and the initial it is grouped under.
 */
public class ContactsModel {
    private final String name;
    private final String number;

    public ContactsModel(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * 'A'..'Z' from the first letter of the name, or of the pinyin of a Chinese first character;
     * '#' (35) for anything else.
     */
    public int getFrist() {
        if (name == null || name.trim().length() == 0) {
            return '#';
        }
        char c = name.trim().charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            c = pinyin[0].charAt(0);
        }
        c = Character.toUpperCase(c);
        return c >= 'A' && c <= 'Z' ? c : '#';
    }
}
