/*
 * Static helpers: reading exact octet counts from streams with end of stream turned into
 * EOFException, hex and UTF-8 conversion, and strict UTC formatting and parsing of the two ASN.1
 * time forms, each call building its own formatter.
 */
package com.ixvetro.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
  Byte, string and date helpers.
*/
public class Utils {

  private final static char[] HEX = "0123456789ABCDEF".toCharArray ();

  /**  1950-01-01 00:00:00 UTC: two-digit UTCTime years fall in 1950 to 2049.  */
  private final static Date UTCTIME_START = new Date (-631152000000L);

/**
  Reads one octet.
  @exception EOFException at the end of the stream.
*/
public static byte inputByte (InputStream in) throws IOException {

  int b = in.read ();
  if (b == -1) {
    throw new EOFException ();
  }
  // Returns a signed byte, so callers mask with 0xff, as ASN1Header does.
  return (byte) b;

  }

/**
  Reads exactly <code>n</code> octets.
  @exception EOFException if the stream ends first.
*/
public static byte[] inputBytes (InputStream in, int n) throws IOException {

  byte[] ba = new byte[n];
  // read may return fewer octets than asked, so loop until n are in; n of 0 reads nothing.
  for (int off = 0; off < n; ) {
    int r = in.read (ba, off, n - off);
    if (r == -1) {
      throw new EOFException ();
    }
    off += r;
  }
  return ba;

  }

/**
  Two hexadecimal digits an octet.
*/
public static String toHexString (byte[] ba) {

  StringBuffer sb = new StringBuffer ();
  for (int i=0; i < ba.length; i++) {
    // The 0x0f mask drops sign extension, so 0xA8 gives A then 8.
    sb.append (HEX[(ba[i] >> 4) & 0x0f]);
    sb.append (HEX[ba[i] & 0x0f]);
  }
  return sb.toString ();

  }

public static byte[] toUTF8 (String s) {

  return s.getBytes (StandardCharsets.UTF_8);

  }

public static String fromUTF8 (byte[] ba) {

  return new String (ba, StandardCharsets.UTF_8);

  }

/**
  The elements' strings, in one string.
*/
public static String toString (Vector v) {

  // Gives {a, b}, or {} when empty.
  StringBuffer sb = new StringBuffer ("{");
  for (int i=0, n=v.size (); i < n; i++) {
    sb.append ((i == 0) ? "" : ", ");
    sb.append (v.elementAt (i));
  }
  return sb.append ('}').toString ();

  }

/**
  Formats a date in UTC as UTCTime (yyMMddHHmmssZ) or GeneralizedTime (yyyyMMddHHmmssZ).
*/
public static String formatDate (Date date, boolean generalized) {

  return dateFormat (generalized).format (date);

  }

/**
  Parses a date formatted by <code>formatDate</code>.  UTCTime years 50 to 99 are 19xx, 00 to 49 are 20xx.
  @exception IOException if the string is malformed.
*/
public static Date parseDate (String s, boolean generalized) throws IOException {

  try {
    // The pattern demands exactly 12 or 14 digits and Z, since SimpleDateFormat alone would accept
    // forms such as a minus sign; a ParseException, such as month 13 under non-lenient parsing,
    // ends in the same IOException.
    if (s.matches (generalized ? "[0-9]{14}Z" : "[0-9]{12}Z")) {
      return dateFormat (generalized).parse (s);
    }
  } catch (ParseException e) {
  }
  throw new IOException ("Malformed date: " + s);

  }

private static SimpleDateFormat dateFormat (boolean generalized) {

  // A new formatter per call, as SimpleDateFormat is not safe to share between threads; the
  // two-digit year start only affects the yy pattern.
  SimpleDateFormat df = new SimpleDateFormat (generalized ? "yyyyMMddHHmmss'Z'" : 
					      "yyMMddHHmmss'Z'", Locale.US);
  df.setTimeZone (TimeZone.getTimeZone ("UTC"));
  df.setLenient (false);
  df.set2DigitYearStart (UTCTIME_START);
  return df;

  }

} /* Utils */
