/*
 * Static string checks for form input: trimmed emptiness and length, a ten-character mobile,
 * digit-only identity, and email, which is split at "@" and checked as a user part and a domain
 * part.
 */
package com.drararen.mall.utils;

import java.util.Locale;

public class Validator {
    public static boolean isFieldEmpty(String field) {
        return field.trim().length() == 0;
    }

    public static boolean isFieldMatchesLength(String field, int length) {
        return field.trim().length() == length;
    }

    public static boolean isEmailValid(String emailAddress) {
        // Input with no "@" or with two, or a trailing "@" such as "a@" (split drops the empty
        // part), does not give two parts and returns false.
        String[] parts = emailAddress.split("@");
        if (parts.length == 2) {
            if (!isUserNameValid(parts[0])) {
                return false;
            } else if (isDomainValid(parts[1])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMobileValid(String mobile) {
        if (mobile.length() == 10) { // only the length is checked, not the characters
            return true;
        }
        return false;
    }

    public static boolean isIdentityNumeric(String identity) {
        if (!identity.toLowerCase(Locale.US).matches("[0-9]+") || identity.toLowerCase(Locale.US).contains("[a-zA-Z]+")) {
            return false;
        } else
            return true;
    }

    public static boolean isUserNameValid(String emailUser) {
        // Lowercasing first lets uppercase letters pass, so "John.Doe+x" matches.
        return emailUser.toLowerCase(Locale.US).matches("[a-z0-9._%+-]+");
    }

    public static boolean isDomainValid(String emailDomain) {
        if ((emailDomain == null) || (emailDomain.trim().length() == 0)) {
            return false;
        }
        // Labels are joined by a single hyphen or dot and followed by an ending of two or more
        // letters, so "mail.example.com" passes and "x.c" fails.
        String expression = "[a-z0-9]+([\\-\\.]{1}[a-z0-9]+)*\\.[a-z][a-z]+";
        return emailDomain.toLowerCase(Locale.US).matches(expression);
    }
}
