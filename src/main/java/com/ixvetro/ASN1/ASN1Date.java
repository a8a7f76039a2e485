/*
 * Holds a java.util.Date with a choice of UTCTime or GeneralizedTime encoding and reads or writes
 * it as DER. Text formatting and parsing go through Utils.formatDate and Utils.parseDate, with the
 * text carried as UTF-8 octets. initialize rebuilds the header whenever the value or format
 * changes, and input peeks at the identifier octet to learn which format was read. Decoding also
 * accepts constructed encodings whose segments are joined before parsing.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.UnsyncByteArrayOutputStream;
import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Date;

/**
  DER-encoded ASN.1 dates.  
  @see ASN1.UTCTIME   
  @see ASN1.GENERALIZED_TIME   
*/
public class ASN1Date implements ASN1TaggedObject {

  /**
   * Stored as given; getValue returns the same Date object.
   */
  private Date value;
  private ASN1Header header;

  /**  UTCTime or GeneralizedTime?  */
  private boolean useGeneralizedTime;

  /**
    Initializes an ASN1Date from current time.  UTCTime used.
  */
  public ASN1Date () {

    this (new Date ());

  }

  /*
    Initializes an ASN1Date with given date, encoded as UTCTime.
    @param date <code>Date</code> to which this object is initialized
  */
  public ASN1Date (Date value) {

    this (value, false);

  }

  /**
    Constructs an ASN1Date object with given date and format.
    @param value Initialized <code>Date</code>.
    @param useGeneralizedTime Set to true to use GeneralizedTime, UTCTime otherwise.
    @see #setUseGeneralizedTime
  */
  public ASN1Date (Date value, boolean useGeneralizedTime) {

    initialize (value, useGeneralizedTime);

  }

  /**
    Parses a <code>Date</code> object from an input stream.
    @param in <code>InputStream</code> from which date is read
    @see #inputValue
  */
  public ASN1Date (InputStream in) throws IOException {

    input (in);

  }

  private void initialize (Date value, boolean useGeneralizedTime) {

    // The body length is fixed rather than measured from the text, so output depends on
    // Utils.formatDate producing exactly 15 or 13 octets for the chosen format.
    this.value = value;
    this.useGeneralizedTime = useGeneralizedTime;

    //  Body length: 15 octets for GeneralizedTime, 13 for UTCTime.
    header = new ASN1Header (useGeneralizedTime ? ASN1.GENERALIZED_TIME : 
			     ASN1.UTCTIME, ASN1.UNIVERSAL, ASN1.PRIMITIVE, 
			     useGeneralizedTime ? 15 : 13);

  }

  public ASN1Header getHeader () {

    return header;

  }

  public Date getValue () {

    return value;

  }

  /**
    Sets the format for encoding.
  */
  public void setUseGeneralizedTime (boolean useGeneralizedTime) {

    // Rebuilds the header because both tag and body length depend on the format.
    initialize (value, useGeneralizedTime);

  }

  public boolean getUseGeneralizedTime () {

    return useGeneralizedTime;

  }

  public String toString () {

    // Shows Date.toString, not the encoded text.
    return (useGeneralizedTime ? "GeneralizedTime " : "UTCTime ") + value.toString ();

  }

  public void input (InputStream in0) throws IOException {

    // A pushback wrapper lets the identifier octet be read, inspected and returned so that
    // inputValue still sees the full header; an existing PushbackInputStream is reused.
    PushbackInputStream in = 
      (in0 instanceof PushbackInputStream) ? 
      (PushbackInputStream) in0 : 
      new PushbackInputStream (in0);

    int c = (Utils.inputByte (in))&0xff;
    in.unread (c);
    int tag = ASN1Utils.getTag (c);
    // The format flag comes from the tag of the peeked octet, so a GeneralizedTime input is
    // written back as GeneralizedTime.
    initialize (inputValue (in), (tag == ASN1.GENERALIZED_TIME));

  }

  /**
    Parses a <code>Date</code> from <code>InputStream</code>.
    @param in <code>InputStream</code> from which date is read.
    @return Parsed <code>Date</code>.
    @exception ASN1FormatException if tag is not expected UTCTime or GeneralizedTime.
    @see Utils#parseDate  
  */
  public static Date inputValue (InputStream in) throws IOException {

    ASN1Header hdr = new ASN1Header (in);
    hdr.checkTagClass (ASN1.UNIVERSAL);
    // The tag is checked by hand because either of two tags is accepted.
    int tag = hdr.getTag ();

    if ((tag == ASN1.UTCTIME) || (tag == ASN1.GENERALIZED_TIME)) {
      // In constructed form each nested segment must carry the universal OCTET STRING tag; the
      // joined octets are decoded as UTF-8 and parsed in the format named by the outer tag.
      return Utils.parseDate (Utils.fromUTF8 (inputEncValue (in, hdr, ASN1.OCTET_STRING)), 
        (tag == ASN1.GENERALIZED_TIME));
    } else {
      throw new ASN1FormatException ("Got tag " + tag + " instead of " +
				     ASN1.UTCTIME + " or " + ASN1.GENERALIZED_TIME + ".");
    }

  }

  private static byte[] inputEncValue (InputStream in, ASN1Header hdr, int tag) 
       throws IOException {

    // A null header means a nested segment whose header is still unread; it is read here and
    // checked against the given tag.
    if (hdr == null) {  //  Ought not to have been read.
      hdr = new ASN1Header (in);
      hdr.checkTagClass (ASN1.UNIVERSAL);
      hdr.checkTag (tag);
    }

    if (hdr.getEncodingMethod () == ASN1.PRIMITIVE) {
      return (hdr.readBody (in));
    } else {

     UnsyncByteArrayOutputStream bos = new UnsyncByteArrayOutputStream ();
      ASN1ConstructedInputStream cin = 
	new ASN1ConstructedInputStream (in, hdr);
      // Segments may themselves be constructed, so each is decoded recursively and appended in
      // order.
      while (cin.hasMoreData ()) {
	bos.write (inputEncValue (cin, null, tag));
      }
      // Fails if a definite body was not fully consumed, or reads the end-of-contents octets of an
      // indefinite one.
      cin.terminate ();
      return bos.toByteArray ();

    }

  }

  public void output (OutputStream out) throws IOException {

    header.output (out);
    outputBody (out, value, useGeneralizedTime);

  }

  public int length () {

    return header.totalLength ();

  }

  /**
    Writes a date as UTCTime.  To explicitly set the format,
    use <code>outputValue (OutputStream, Date, boolean)</code> or 
    <code>setUseGeneralizedTime</code>.
    @param out <code>OutputStream</code> to which date is written.
    @param value <code>Date</code> to be written.
   */
  public static void outputValue (OutputStream out, Date value) 
    throws IOException {

    outputValue (out, value, false);

  }

  /**
    Writes a date, using UTCTime or GeneralizedTime.
    @param out <code>OutputStream</code> to which date is written.
    @param value <code>Date</code> to be written.
    @param GT If true, GeneralizedTime is written.
    @see #setUseGeneralizedTime
  */
  public static void outputValue (OutputStream out, Date value, boolean GT) 
    throws IOException {

    outputValueWithTag (out, value, GT, 
			    GT ? ASN1.GENERALIZED_TIME : ASN1.UTCTIME, 
			    ASN1.UNIVERSAL);

  }

  /**
    Writes a date implicitly tagged with a context-specific tag, using UTCTime.
    @param out <code>OutputStream</code> to which date is written.
    @param value <code>Date</code> to be written.
    @param tag Implicit tag.
  */
  public static void outputValueWithTag (OutputStream out, Date value, int tag) 
    throws IOException {

    outputValueWithTag (out, value, false, tag);

  }

  /**
    Writes a date, either GeneralizedTime or UTCTime, implicitly tagged 
    with a context-specific tag.
    @param out <code>OutputStream</code> to which date is written.
    @param value <code>Date</code> to be written.
    @param GT  Write GeneralizedTime or UTCTime?
    @param tag Implicit tag.
    @see #setUseGeneralizedTime(boolean)
  */
  public static void outputValueWithTag (OutputStream out, 
					 Date value, boolean GT, int tag) 
    throws IOException {

    outputValueWithTag (out, value, GT, tag, ASN1.CONTEXT_SPECIFIC);

  }

  private static void outputValueWithTag (OutputStream out, Date value, 
					  boolean GT, int tag, int tagClass) 
    throws IOException {

    // One identifier octet, class plus tag in primitive form, then a single length octet of 15 or
    // 13 matching the fixed lengths used by initialize; context-specific tag 0 gives 0x80.
    out.write (tagClass + tag);
    out.write (GT ? 15 : 13);
    outputBody (out, value, GT);

  }

  private static void outputBody (OutputStream out, Date value, 
				  boolean useGeneralizedTime) 
    throws IOException {

    // The formatted text is written as its UTF-8 octets.
    out.write (Utils.toUTF8 (Utils.formatDate (value, useGeneralizedTime)));

  }

} /* ASN1Date */
