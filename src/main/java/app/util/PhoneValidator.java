package app.util;

import android.util.Patterns;

public final class PhoneValidator {
    private PhoneValidator() {
    }

    /** A mobile number without country code: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean isEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
