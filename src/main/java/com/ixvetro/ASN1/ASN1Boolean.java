/*
 * Holds a boolean and reads or writes its one-octet DER encoding; the stream constructor and input
 * both go through the static inputValue parser and then initialize, which fixes a primitive
 * universal header of body length 1.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
  DER-encoded ASN.1 booleans.
  @see ASN1.BOOLEAN
  @see com.ixvetro.ASN1.ASN1BitString  

*/
public class ASN1Boolean implements ASN1TaggedObject {

  private ASN1Header header;
  private boolean value;

/**
  Create a boolean object with the value false.
*/
public ASN1Boolean () {

  this (false);

  }

/**
  Create a boolean object with a given value.
*/
public ASN1Boolean (boolean value) {

  initialize (value);

  }

public ASN1Boolean (InputStream in) throws IOException {

  initialize (inputValue (in));

  }

private void initialize (boolean value) {

  this.value = value;
  header = new ASN1Header (ASN1.BOOLEAN, ASN1.UNIVERSAL, 
			   ASN1.PRIMITIVE, 1);

  }

public ASN1Header getHeader () {

  return header;

  }

public boolean getValue () {

  return value;

  }

public void input (InputStream in) throws IOException {

  initialize (inputValue (in));

  }

/**
  Parses a boolean from <code>InputStream</code>.
  @param in <code>InputStream</code> from which boolean is read.
  @return Boolean value read from <code>InputStream</code>.
*/
public static boolean inputValue (InputStream in) throws IOException {

  ASN1Header hdr = new ASN1Header (in);
  hdr.checkTagClass (ASN1.UNIVERSAL);
  hdr.checkTag (ASN1.BOOLEAN);
  hdr.checkEncodingMethod (ASN1.PRIMITIVE);
  // Any nonzero first octet counts as true and later octets are not examined; an empty body is
  // rejected because there is nothing to test.
  byte[] ba = hdr.readBody (in);
  if (ba.length == 0) {
    throw new ASN1FormatException ("Boolean contents octet expected.");
  }

  return (ba[0] != 0);

  }

public void output (OutputStream out) throws IOException {

  header.output (out);
  outputBody (out, value);

  }

public int length () {

  return header.totalLength ();

  }

/**
  Writes a boolean value.
  @param out <code>OutputStream</code> to which boolean value is written.
*/
public static void outputValue (OutputStream out, boolean value) 
     throws IOException {

  outputValueWithTag (out, value, ASN1.BOOLEAN, ASN1.UNIVERSAL);

  }

/**
  Writes an implicitly tagged boolean value.
  @param out <code>OutputStream</code> to which boolean value is written.
*/
public static void outputValueWithTag (OutputStream out, boolean value,
    int tag) throws IOException {

  outputValueWithTag (out, value, tag, ASN1.CONTEXT_SPECIFIC);

  }

private static void outputValueWithTag (OutputStream out, boolean value,
    int tag, int tagClass) throws IOException {

  // The identifier is one octet, class plus tag in primitive form, followed by a length octet of
  // 1; the public overload uses the context-specific class, so tag 2 yields 0x82.
  out.write (tagClass + tag);
  out.write (1);  //  Body length
  outputBody (out, value);

  }

private static void outputBody (OutputStream out, boolean value) 
     throws IOException {

  // True is always written as 0xff and false as 0x00.
  out.write (value ? (0xff) : 0x00);

  }

} /* ASN1Boolean */
