package com.quanotra.lib.utils;

public class McStrings {
    /**
     * Va el string es null o esta vacio?
     * @param aString
     * @return True si es null o vacio, en otro caso false
     */
    public static boolean isNullOrEmpty(String aString){
        // Returns true for null or a zero-length string; a string of only spaces counts as not
        // empty.
        return (aString == null || aString.isEmpty());
    }
}
