/*
 * Static helpers for the license text: one returns the body of the first matching tag, or the
 * empty string, and the other parses yyyy-MM-dd days in GMT+8.
 */
package cn.org.bjca.unifysdk.license;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LicenseParseUtils {

    public static String getTagValue(String xmlString,String tag){
        if(xmlString == null){
            return "";
        }
        if(xmlString.length() ==0){
            return "";
        }
        int startIndex = xmlString.indexOf("<" + tag + ">");
        int endIndex = xmlString.indexOf("</" + tag + ">");
        if(startIndex < 0){
            return "";
        }
        if(endIndex < (startIndex + tag.length())){
            return "";
        }
        // Skips the opening tag, whose length is the tag plus two brackets; for "<sn>42</sn>" and
        // tag sn, start 0 and end 6 give substring(4, 6), which is "42".
        return xmlString.substring(startIndex + tag.length() + 2, endIndex);
    }
    public static Date parseDate(String date){
        DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");

        dateformat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            // Bad text, including the empty string returned for a missing tag, becomes an
            // unchecked RuntimeException.
            return dateformat.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
