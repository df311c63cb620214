package com.alviro.xui.util;

import android.support.annotation.NonNull;

public final class StringUtil {

    private StringUtil(){}

    /**
     * Example: cutString("abcdefgh", 5, "...") gives "ab..."; if the suffix is as long as the
     * limit, the source comes back uncut.
     */
    public static String cutString(@NonNull String source, @NonNull int MaxLength, String suffix){
        if (source == null || source.length() <= MaxLength)
            return source;

        // Leave room for the suffix within the maximum length
        int index = MaxLength - ((suffix !=null) ? suffix.length() : 0);
        return index > 0 ? source.substring(0,index) + ((suffix != null) ? suffix : "") : source;
    }

    public static boolean isEmpty(String str){
        // Whitespace-only strings count as empty.
        return (str == null || str.trim().length() < 1) ? true : false;
    }
}
