/*
 * Turns a Date into text by filling the {Y} {M} {D} {h} {m} {s} placeholders of a pattern, and
 * reads such text back into a Date. Both directions go through the one calendar returned by
 * getCalendar(): format sets its time and reads fields from it, and parse writes fields into it. A
 * field the pattern or input lacks keeps whatever value that calendar already held. Numbers are
 * written without padding.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Fromatter for date object.
 * 
 *<br> {Y} ==> year
 *<br> {M} ==> month
 *<br> {D} ==> day
 *<br> {h} ==> hour
 *<br> {m} ==> min
 *<br> {s} ==> second
 */
public class DateFormatter extends DateFormatHolder{

    /**
     * Creates new formater.
     */
    public DateFormatter() {
        // The default pattern has no {s}, so seconds are neither printed nor parsed.
        this("{Y}/{M}/{D} {h}:{m}");
    }
    
    /**
     * @see #DateFormatter()
     * 
     * @param pattern
     */
    public DateFormatter(String pattern) {
        this(pattern, null);
    }
    
    /**
     * @see #DateFormatter()
     * @param pattern
     * @param calendar
     */
    public DateFormatter(String pattern, Calendar calendar) {
        setPattern(pattern);
        // A null calendar keeps the one getCalendar() already returns.
        if(calendar != null)
            setCalendar(calendar);
    }

    
    public String format(Date date) {
        if(getPattern() == null){
            throw new IllegalArgumentException("null pattern");
        }
        getCalendar().setTime(date);
        String str = getPattern();
        str = StringUtils.replace(str, "{Y}", Integer.toString(getCalendar().get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so a stored 2 is printed as 3; parse subtracts the 1
        // again.
        str = StringUtils.replace(str, "{M}", Integer.toString(getCalendar().get(Calendar.MONTH) + 1));
        str = StringUtils.replace(str, "{D}", Integer.toString(getCalendar().get(Calendar.DAY_OF_MONTH)));
        
        str = StringUtils.replace(str, "{h}", Integer.toString(getCalendar().get(Calendar.HOUR_OF_DAY)));
        str = StringUtils.replace(str, "{m}", Integer.toString(getCalendar().get(Calendar.MINUTE)));
        str = StringUtils.replace(str, "{s}", Integer.toString(getCalendar().get(Calendar.SECOND)));
        
        return str;
    }

    public Date parse(String date) {
        if(getPattern() == null){
            throw new IllegalArgumentException("null pattern");
        }
        // orderParts always returns six entries, each parsed from the input or copied from the
        // calendar, so every field below is written back.
        String[] parts = orderParts(date);
        if(parts.length > 0){
            int year = Integer.parseInt(parts[0]);
            getCalendar().set(Calendar.YEAR, year);
        }
        if(parts.length > 1){
            int month = Integer.parseInt(parts[1]) - 1;
            getCalendar().set(Calendar.MONTH, month);
        }
        if(parts.length > 2){
            int day = Integer.parseInt(parts[2]);
            getCalendar().set(Calendar.DAY_OF_MONTH, day);
        }
        if(parts.length > 3){
            int hour = Integer.parseInt(parts[3]);
            getCalendar().set(Calendar.HOUR_OF_DAY, hour);
        }
        if(parts.length > 4){
            int min = Integer.parseInt(parts[4]);
            getCalendar().set(Calendar.MINUTE, min);
        }
        if(parts.length > 5){
            int sec = Integer.parseInt(parts[5]);
            getCalendar().set(Calendar.SECOND, sec);
        }
      return getCalendar().getTime();  
    }

    /**
     * The numbers of a date in the order year, month, day, hour, minute, second: the n-th number
     * of the date belongs to the n-th field of the pattern; a field the pattern lacks keeps the
     * calendar's value.
     */
    private String[] orderParts(String date) {
        String[] fields = {"{Y}", "{M}", "{D}", "{h}", "{m}", "{s}"};
        Calendar c = getCalendar();
        String[] parts = {Integer.toString(c.get(Calendar.YEAR)), Integer.toString(c.get(Calendar.MONTH) + 1),
                Integer.toString(c.get(Calendar.DAY_OF_MONTH)), Integer.toString(c.get(Calendar.HOUR_OF_DAY)),
                Integer.toString(c.get(Calendar.MINUTE)), Integer.toString(c.get(Calendar.SECOND))};
        Vector numbers = new Vector();
        StringBuffer number = new StringBuffer();
        // Only runs of the digits 0 to 9 count as numbers; any other character ends a run.
        for (int i = 0; i <= date.length(); i++) {
            // The extra pass past the end feeds a space so a trailing digit run is still stored.
            char ch = i < date.length() ? date.charAt(i) : ' ';
            if (ch >= '0' && ch <= '9') {
                number.append(ch);
            } else if (number.length() > 0) {
                numbers.addElement(number.toString());
                number.setLength(0);
            }
        }
        String pattern = getPattern();
        int n = 0;
        // For pattern "{h}:{m}" and input "9:05" the numbers are "9" and "05", so parts[3] becomes
        // "9" and parts[4] "05", which parseInt reads as 5. A '{' that starts no known field takes
        // no number, and the loop stops once the numbers run out.
        for (int pos = pattern.indexOf('{'); pos > -1 && n < numbers.size(); pos = pattern.indexOf('{', pos + 1)) {
            for (int f = 0; f < fields.length; f++) {
                if (pattern.startsWith(fields[f], pos)) {
                    parts[f] = (String) numbers.elementAt(n++);
                    break;
                }
            }
        }
        return parts;
    }

}
