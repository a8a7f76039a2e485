/*
 * Holds the identifier and length octets of one encoding, either set directly for writing or read
 * from a stream, where it accepts a single identifier octet and short or long length forms of up
 * to four octets. Parsers read the header, check tag, class and encoding method with the check
 * methods, then read the contents; writers call output and use totalLength to size the whole
 * encoding.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
  Identifier and length octets of one encoding.
  @see ASN1#PRIMITIVE
  @see ASN1#CONSTRUCTED_DEFINITE
  @see ASN1#CONSTRUCTED_INDEFINITE
*/
public class ASN1Header {

  private int tag;
  /**
   * Kept as the masked class bits in their identifier-octet position, so output can add class, tag
   * and constructed bit back into one octet.
   */
  private int tagClass;
  private int encodingMethod;
  private int bodyLength;  //  -1 for indefinite length.

/**
  Header with given fields.
  @param tag Tag.
  @param tagClass Tag class.
  @param encodingMethod Primitive, definite or indefinite length constructed.
  @param bodyLength Number of contents octets.
*/
public ASN1Header (int tag, int tagClass, int encodingMethod, int bodyLength) {

  this.tag = tag;
  this.tagClass = tagClass;
  this.encodingMethod = encodingMethod;
  this.bodyLength = bodyLength;

  }

/**
  Reads identifier and length octets.
  @param in <code>InputStream</code> from which the header is read.
*/
public ASN1Header (InputStream in) throws IOException {

  int b = (Utils.inputByte (in)) & 0xff;
  tagClass = b & ASN1.TAG_CLASS;
  tag = b & ASN1.TAG;
  boolean constructed = ((b & ASN1.CONSTRUCTED) != 0);

  int l = (Utils.inputByte (in)) & 0xff;
  if (l < 0x80) {
    bodyLength = l;
  } else if (l == 0x80) {
    if (!constructed) {
      throw new ASN1FormatException ("Indefinite length in primitive encoding.");
    }
    bodyLength = -1;
  } else if (l <= 0x84) {
    bodyLength = 0;
    for (int i=0; i < l - 0x80; i++) {
      bodyLength = (bodyLength << 8) + ((Utils.inputByte (in)) & 0xff);
    }
    // Four octets fill all 32 bits, so a first octet of 0x80 or more makes the int negative; that
    // is the only overflow to catch.
    if (bodyLength < 0) {
      throw new ASN1FormatException ("Length too large.");
    }
  } else {
    throw new ASN1FormatException ("Length of " + (l - 0x80) + " octets not supported.");
  }

  // -1 can only come from the indefinite branch, which is limited to constructed encodings.
  encodingMethod = !constructed ? ASN1.PRIMITIVE :
    (bodyLength == -1) ? ASN1.CONSTRUCTED_INDEFINITE : ASN1.CONSTRUCTED_DEFINITE;

  }

public int getTag () {

  return tag;

  }

public int getTagClass () {

  return tagClass;

  }

public int getEncodingMethod () {

  return encodingMethod;

  }

/**
  Number of contents octets, or -1 for indefinite length.
*/
public int getBodyLength () {

  return bodyLength;

  }

/**
  @exception ASN1FormatException if the tag is not <code>tag</code>.
*/
public void checkTag (int tag) throws ASN1FormatException {

  if (this.tag != tag) {
    throw new ASN1FormatException ("Tag " + tag + " expected, got " + this.tag + ".");
  }

  }

/**
  @exception ASN1FormatException if the tag class is not <code>tagClass</code>.
*/
public void checkTagClass (int tagClass) throws ASN1FormatException {

  if (this.tagClass != tagClass) {
    throw new ASN1FormatException ("Tag class " + tagClass + " expected, got " + 
				   this.tagClass + ".");
  }

  }

/**
  @exception ASN1FormatException if the encoding method is not <code>encodingMethod</code>.
*/
public void checkEncodingMethod (int encodingMethod) throws ASN1FormatException {

  if (this.encodingMethod != encodingMethod) {
    throw new ASN1FormatException ("Encoding method " + encodingMethod + 
				   " expected, got " + this.encodingMethod + ".");
  }

  }

/**
  Reads the contents octets of a definite length encoding.
  @param in <code>InputStream</code> from which the contents are read.
*/
public byte[] readBody (InputStream in) throws IOException {

  return Utils.inputBytes (in, bodyLength);

  }

/**
  Writes identifier and DER length octets.
*/
public void output (OutputStream out) throws IOException {

  out.write (tagClass + tag + 
	     ((encodingMethod == ASN1.PRIMITIVE) ? 0 : ASN1.CONSTRUCTED));
  ASN1Utils.outputLengthBytes (out, bodyLength);

  }

/**
  Number of octets in the whole encoding: identifier, length and contents.
*/
public int totalLength () {

  // One identifier and one length octet, plus, in long form, one octet per significant byte of the
  // length, counted as outputLengthBytes does: body 201 gives 3 + 201 = 204.
  int octets = 2;
  if (bodyLength >= 0x80) {
    for (int l = bodyLength; l != 0; l >>>= 8) {
      octets++;
    }
  }
  return octets + bodyLength;

  }

} /* ASN1Header */
