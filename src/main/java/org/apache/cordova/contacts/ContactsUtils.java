/*
 * Builds an alphabet index of contacts as a JSON array of one-key objects, '#' first, then 'A' to
 * 'Z'. Each key maps to the [name, number] pairs whose initial code matches. The walk's state
 * lives in the instance fields and is shared by name and nameNumber.
 */
package org.apache.cordova.contacts;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsUtils {
    /**
     * Code of the initial whose group is being filled. It starts at '#' and only ever moves
     * forward.
     */
    int startA = 35;
    JSONArray jArrayAll = new JSONArray();
    JSONArray jArrayBorther = new JSONArray();
    JSONObject jObject = new JSONObject();
    private List<ContactsModel> mContacts = null;

    ContactsUtils(List<ContactsModel> mContacts) {
        // Sorting is required because name never moves startA back. A contact whose initial has
        // already been passed would find no group.
        Collections.sort(mContacts, new Comparator<ContactsModel>() {

            @Override
            public int compare(ContactsModel o1, ContactsModel o2) {
                return o1.getFrist() > o2.getFrist() ? 1 : o1.getFrist() == o2.getFrist() ? 0 : -1;
            }
        });
        this.mContacts = mContacts;
    }

    public JSONArray nameNumber() throws JSONException {
        String number = null;
        for (ContactsModel c : mContacts) {
            JSONArray jArrayC = new JSONArray();
            jArrayC.put(c.getName());
            try {
                // Spaces are stripped from the number. If that throws, the number is stored as it
                // is.
                number = c.getNumber().replaceAll(" ", "");
                jArrayC.put(number);
            } catch (Exception e) {
                jArrayC.put(c.getNumber());
            }
            name(c, jArrayC);
        }
        // Flushes the group still open at the end, since name only flushes a group when a later
        // initial arrives.
        jObject.put("" + (char) startA, jArrayBorther);
        jArrayAll.put(jObject);
        jObject = new JSONObject();
        return jArrayAll;
    }

    // Groups contacts by initial: '#' (35) first, then 'A' (65) to 'Z' (90)
    public void name(ContactsModel c, JSONArray jArrayC) {
        // For initials '#', 'A', 'C': 'A' flushes the '#' group and lands in 65, and 'C' flushes
        // 'A', steps through an empty 'B' that is not added, and lands in 67.
        if (c.getFrist() == startA) {
            jArrayBorther.put(jArrayC);
        } else {
            if (jArrayBorther.length() > 0 && jArrayBorther != null) {
                try {
                    jObject.put("" + (char) startA, jArrayBorther);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jObject.length() > 0 && jObject != null) {
                jArrayAll.put(jObject);
            }
            if (startA == 35) {
                startA = 65;
            } else {
                startA = startA + 1;
            }
            jObject = new JSONObject();
            jArrayBorther = new JSONArray();
            if (startA < 91) {
                name(c, jArrayC);
            }
        }
    }
}
