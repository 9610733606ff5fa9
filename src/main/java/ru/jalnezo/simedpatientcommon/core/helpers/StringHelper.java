package ru.jalnezo.simedpatientcommon.core.helpers;

public class StringHelper {

    /**
     * True для null, пустой строки и строки только из пробельных символов.
     */
    public static boolean IsNullOrWhiteSpace(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Сравнение, допускающее null: два null равны.
     */
    public static boolean Equals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
