/*
 * Static helpers for comma-separated lists, time-zone shifts, size formatting, file checks and
 * escaping. The list helpers parse a comma string into a Hashtable whose keys are the elements,
 * change the table, and write the keys back with getString. As a result, duplicates collapse and
 * element order is not kept. The time helpers shift an instant by rebuilding its wall-clock fields
 * in another zone; the remaining methods stand alone.
 */
package com.zoho.wms.common;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Logger;

public class CommonUtil
{
  private static Logger logger = Logger.getLogger(CommonUtil.class.getName());

  public static String addList(String list, String element)
  {

    // A null or blank element leaves the list unchanged, and a null or blank list yields the
    // element alone without any parsing.
    if (isEmpty(element))
    {
      return list;
    }
    if (isEmpty(list))
    {
      return element;
    }

    //hashtable without fail
    Hashtable listTable = getHash(list);
    // Because elements are Hashtable keys, adding one that is already present changes nothing; the
    // rebuilt string may list the elements in a different order.
    listTable.put("" + element, "");
    return getString(listTable);
  }

  public static String removeList(String list, String element)
  {

    // Only null is passed straight back; an empty list gives "" after parsing, and removing an
    // absent element just rewrites the list.
    if (list == null)
    {
      return list;
    }

    //hashtable without fail
    Hashtable listTable = getHash(list);
    listTable.remove("" + element);
    return getString(listTable);
  }

  public static Enumeration enumerate(String list)
  {

    if (list == null)
    {
      return null;
    }
    return getHash(list).keys();
  }

  public static Hashtable getHash(String list)
  {
    if (list == null)
    {
      return null;
    }

    Hashtable hash = new Hashtable();
    // StringTokenizer skips empty tokens, so ",a,,b," gives keys a and b. Tokens are not trimmed,
    // so "a, b" keeps " b" with its leading space.
    StringTokenizer st = new StringTokenizer(list, ",");
    while (st.hasMoreTokens())
    {
      hash.put("" + st.nextToken(), "");
    }
    return hash;
  }

  public static ArrayList getList(String value)
  {
    return getList(value, ",");
  }

  public static ArrayList getList(String value, String delimiter)
  {
    ArrayList al = new ArrayList();
    if (value != null)
    {
      // CR and LF become spaces before splitting, so a value broken across lines still splits on
      // the delimiter, and trim() then strips those spaces from each element.
      value = value.replace('\r', ' ');
      value = value.replace('\n', ' ');
      StringTokenizer st = new StringTokenizer(value, delimiter);
      while (st.hasMoreTokens())
      {
        al.add(st.nextToken().trim());
      }
    }
    return al;
  }

  public static String getString(Hashtable hash)
  {

    if (hash.size() == 0)
    {
      return "";
    }

    StringBuffer sbValue = new StringBuffer();
    Enumeration e = hash.keys();
    if (e.hasMoreElements())
    {
      sbValue.append((String) e.nextElement());
    }
    while (e.hasMoreElements())
    {
      sbValue.append(",");
      sbValue.append((String) e.nextElement());
    }
    return sbValue.toString();
  }

  public static String getString(HashMap hmap)
  {

    if (hmap.size() == 0)
    {
      return "";
    }

    StringBuffer sbValue = new StringBuffer();

    Iterator e=hmap.keySet().iterator();
    if (e.hasNext())
    {
      sbValue.append((String) e.next());
    }
    while (e.hasNext())
    {
      sbValue.append(",");
      sbValue.append((String) e.next());
    }
    return sbValue.toString();
  }
  
  public static String getString(ArrayList list)
  {
    
    if(list.size() == 0)
    {
      return "";
    }
    
    StringBuffer sbValue = new StringBuffer();
    Iterator e=list.iterator();
    if (e.hasNext())
    {
      // Concatenating with "" writes null elements as the text "null" instead of failing.
      sbValue.append(""+e.next());
    }
    while (e.hasNext())
    {
      sbValue.append(",");
      sbValue.append(""+e.next());
    }
    return sbValue.toString();
  }

  public static Date convertTimeZone(long timeMillis, String toTimeZoneId)
  {
    return convertTimeZone(timeMillis, null, toTimeZoneId);
  }

  public static Date convertTimeZone(long timeMillis, String fromTimeZoneId, String toTimeZoneId)
  {
    // The instant is read as wall-clock fields in the default zone, and those same fields are then
    // set on a calendar in fromTZ. The result therefore moves by the offset difference between the
    // two zones, and milliseconds are dropped. An unknown zone ID gives GMT, as
    // TimeZone.getTimeZone does.
    Calendar fromCal = Calendar.getInstance(Locale.getDefault());
    fromCal.setTimeInMillis(timeMillis);
    TimeZone fromTZ = (fromTimeZoneId == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(fromTimeZoneId);
    Calendar newFromCal = new GregorianCalendar(fromTZ, Locale.getDefault());
    newFromCal.set(fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DATE), fromCal.get(Calendar.HOUR_OF_DAY), fromCal.get(Calendar.MINUTE), fromCal.get(Calendar.SECOND));
    newFromCal.set(Calendar.MILLISECOND, 0);

    TimeZone toTZ = (toTimeZoneId == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(toTimeZoneId);
    Calendar toCal = new GregorianCalendar(toTZ, Locale.getDefault());
    // The Date returned is the instant of newFromCal; a Date carries no zone, so the choice of
    // toTZ does not alter the value.
    toCal.setTimeInMillis(newFromCal.getTimeInMillis());
    return toCal.getTime();
  }

  public static long getCurrentTimeMillis()
  {
    return System.currentTimeMillis();
  }

  public static long getTimeZoneMillis(long timeMillis, String fromTimeZoneId)
  {
    // Applies the same field copy as convertTimeZone but returns the shifted milliseconds
    // directly; a null zone ID means the default zone.
    Calendar fromCal = Calendar.getInstance(Locale.getDefault());
    fromCal.setTimeInMillis(timeMillis);
    TimeZone fromTZ = (fromTimeZoneId == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(fromTimeZoneId);
    Calendar newFromCal = new GregorianCalendar(fromTZ, Locale.getDefault());
    newFromCal.set(fromCal.get(Calendar.YEAR), fromCal.get(Calendar.MONTH), fromCal.get(Calendar.DATE), fromCal.get(Calendar.HOUR_OF_DAY), fromCal.get(Calendar.MINUTE), fromCal.get(Calendar.SECOND));
    newFromCal.set(Calendar.MILLISECOND, 0);
    return newFromCal.getTimeInMillis();
  }

  public static boolean isEmpty(String s)
  {
    // Calling trim() on null throws NullPointerException, which is caught so that null counts as
    // empty; whitespace-only strings count as empty too.
    try
    {
      s = s.trim();
    }
    catch (NullPointerException e)
    {
      return true;
    }
    if (s.length() == 0)
    {
      return true;
    }
    return false;
  }

  public static String trim(String actualList)
  {
    // Only removes duplicate elements through the Hashtable round trip; whitespace around elements
    // is kept and order may change.
    return getString(getHash(actualList));
  }
  
  public static String join(String delimiter, ArrayList list)
  {
    StringBuffer buf = new StringBuffer();
    if(list.isEmpty())
      return buf.toString();
    // Every element except the last is followed by the delimiter, so ["a","b"] with "-" gives
    // "a-b". An empty list gives "" and a null list throws.
    for(int i=0;i<list.size()-1;i++)
    {
      buf.append(""+list.get(i));
      buf.append(delimiter);
    }
    buf.append(list.get(list.size()-1));
    return buf.toString();
  }
  
  public static ArrayList split(String value)
  {
    return split(value, ",");
  }
  public static ArrayList split(String value, String delimiter)
  {
    ArrayList al = new ArrayList();
    if (value != null)
    {
      value = value.replace('\r', ' ');
      value = value.replace('\n', ' ');
      StringTokenizer st = new StringTokenizer(value, delimiter);
      while (st.hasMoreTokens())
      {
        al.add(st.nextToken().trim());
      }
    }
    return al;
  }
  
  public static String getMemSize(long memSize)
  {
    // The thresholds are strict, so exactly 1024 prints "1024 Bytes". Multiplying by 100 before
    // integer division keeps two truncated decimals: 1536 gives 153600/1024 = 150, then 150/100f =
    // 1.5, so "1.5 KB".
    if (memSize > 1099511627776L)
    {
      return (memSize * 100 / 1099511627776L) / (float) 100 + " TB";
    }
    else if (memSize > 1073741824L)
    {
      return (memSize * 100 / 1073741824L) / (float) 100 + " GB";
    }
    else if (memSize > 1048576L)
    {
      return (memSize * 100 / 1048576L) / (float) 100 + " MB";
    }
    else if (memSize > 1024L)
    {
      return (memSize * 100 / 1024L) / (float) 100 + " KB";
    }
    else
    {
      return memSize + " Bytes";
    }
  }

  public static boolean isFileExist(String location)
  {
    try
    {
      File f = new File(location);
      // isFile() is false for directories and for missing paths; a null location throws in the
      // File constructor and is caught as false.
      return f.isFile();
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public static  String escapeHTML(String content)
  {

    // Null, empty and whitespace-only input come back unchanged; the builder reserves 50 extra
    // chars for the longer entity strings.
    if (content == null || content.equals("") || content.trim().equals(""))
    {
      return content;
    }
    StringBuilder result = new StringBuilder(content.length() + 50);
    char[] chars = content.toCharArray();

    for (char c : chars)
    {
      switch (c)
      {
        case '<':
          result.append("&lt;");
          break;
        case '>':
          result.append("&gt;");
          break;
        case '&':
          result.append("&amp;");
          break;
        case '"':
          result.append("&quot;");
          break;
        case '\'':
          result.append("&#39;");
          break;
        default:
          result.append(c);
          break;
      }
    }
    return result.toString();
  }


  public static  String escape(String str)
  {
    StringBuffer sb = new StringBuffer();
    // Escapes newline, carriage return, backslash and both kinds of quote with a backslash so the
    // text can sit inside a quoted string literal. An empty string yields "" because the iterator
    // starts at DONE.
    for (StringCharacterIterator i = new StringCharacterIterator(str); i.current() != CharacterIterator.DONE; i.next())
    {
      if (i.current() == '\n')
      {
        sb.append("\\n");
      }
      else if (i.current() == '\r')
      {
        sb.append("\\r");
      }
      else if (i.current() == '\\')
      {
        sb.append("\\\\");
      }
      else if (i.current() == '\"')
      {
        sb.append("\\\"");
      }
      else if (i.current() == '\'')
      {
        sb.append("\\'");
      }
      else
      {
        sb.append(i.current());
      }
    }
    return sb.toString();

  }
}
