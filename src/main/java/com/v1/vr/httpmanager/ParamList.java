package com.v1.vr.httpmanager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Form fields of a POST request, sent in the order they were added. A null value is sent as an
 * empty field.
 */
public class ParamList extends ArrayList<ParamList.Parameter> {

    public static class Parameter {
        private final String name;
        private final String value;

        public Parameter(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** The fields as an application/x-www-form-urlencoded body (UTF-8). */
    String toFormString() {
        StringBuilder sb = new StringBuilder();
        for (Parameter p : this) {
            // Entries that are null or have no name are skipped. A null value is still sent, as
            // "name=".
            if (p == null || p.getName() == null) {
                continue;
            }
            // '&' goes only between fields, so an empty list yields an empty body.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // For example, (a, "x y") and (b, null) become a=x+y&b=.
            sb.append(encode(p.getName())).append('=').append(encode(p.getValue()));
        }
        return sb.toString();
    }

    /**
     * RequestEngine also uses this for URL query values. null becomes "", and spaces become '+'.
     */
    static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
