/*
 * Holds phone helpers. call opens the dialler, which needs no call permission. getContacts and
 * handleResult work as a pair: the picker's result must reach handleResult with the same data
 * intent, and it reads the name and number of the picked row. hideKeyboard closes the soft
 * keyboard of the focused view.
 */
package com.evterel.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Phone helpers: dialling, picking a contact's number, hiding the keyboard.
 */
public class PhoneUtil {

    /** A picked contact. */
    public static class UserPhone {
        public String name;
        public String phoneNo;
    }

    /** Opens the dialler with the number. */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets a non-activity context such as the application start the dialler.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the contact picker; the answer comes to the fragment's onActivityResult. */
    public static void getContacts(Fragment fragment, int requestCode) {
        // Picking from the phone-number table returns the URI of one number row, so the later
        // query yields that single number.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Reads the picked contact, or null when nothing was picked. */
    public static UserPhone handleResult(Context context, int resultCode, Intent data) {
        // A cancelled pick or an empty result gives null.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return null;
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor; any exception during the query also gives null.
        try (Cursor cursor = context.getContentResolver().query(data.getData(), columns, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            UserPhone userPhone = new UserPhone();
            // Indices 0 and 1 follow the order of the columns array: name, then number.
            userPhone.name = cursor.getString(0);
            String number = cursor.getString(1);
            // Spaces and hyphens are removed, e.g. "123-456 789" becomes "123456789"; a null
            // number becomes "".
            userPhone.phoneNo = number == null ? "" : number.replaceAll("[\\s-]", "");
            return userPhone;
        } catch (Exception e) {
            return null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
