/*
 * Maps two hash algorithm choices to short string codes and reads them back from text.
 */
package com.ralraro.pincode.enums;

public enum Algorithm {
    SHA1("1"),
    SHA256("2");

    private String mValue;

    Algorithm(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Unknown text or null falls back to SHA1: "2" gives SHA256, while "3" gives SHA1.
     */
    public static Algorithm getFromText(String text) {
        for (Algorithm algorithm : Algorithm.values()) {
            if (algorithm.mValue.equals(text)) {
                return algorithm;
            }
        }
        return Algorithm.SHA1;
    }
}
