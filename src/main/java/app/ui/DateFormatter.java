package app.ui;

import java.util.Calendar;
import java.util.Date;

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
        String[] parts = StringUtils.splitBy(date, " /:;-_");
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

}
