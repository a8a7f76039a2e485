/*
 * Holds a bit string as a byte array plus a count of unused low-order bits in the last octet, and
 * reads and writes its DER encoding. Bit n of the string is bit 7 - n%8 of byte n/8, so index 0 is
 * the most significant bit of the first byte; testBit, setBit, clearBit, intValue and the
 * BigInteger constructor all use that numbering. Every constructor and input funnel through
 * initialize, which checks the unused count and rebuilds the primitive header whose body length is
 * the array length plus one for the unused-count octet. Parsing accepts both primitive and
 * segmented constructed encodings.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.UnsyncByteArrayOutputStream;
import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 *  DER-encoded ASN.1 bit strings.
 *  @see ASN1.BIT_STRING
 *  @see com.ixvetro.ASN1.ASN1Boolean
 *  @see com.ixvetro.ASN1.ASN1Bits
 *
 */
public class ASN1BitString implements ASN1TaggedObject {

  //  Must at least have a header and one octet with the number of unused bits.
  private ASN1Header header;
  /**
   * Shared with callers: the constructors store the given array and getValue returns it, and the
   * bit setters write into it.
   */
  private byte[] value;
  /**
   * Always 0..7 after initialize, and 0 whenever the array is empty.
   */
  private int unused;  //  Number of unused bits.

/**  
  Empty bit string object.
*/
public ASN1BitString () {

  this (new byte[0], 0);

  }

/**
  Bit string object with no unused bits.
  @param value Byte array of values, most significant bit of first byte first.
*/
public ASN1BitString (byte[] value) {

  initialize (value, 0);

  }

/**
  Bit string object with some unused bits.
  @param value Byte array of values, most significant bit of first byte first.
  @param unused Number of unused bits.
*/
public ASN1BitString (byte[] value, int unused) {

  initialize (value, unused);

  }

/**
  Bit string object of <code>length</code> cleared bits.
  @param length Initial length to set.
*/
public ASN1BitString (int length) {

  //  Must have enough bytes to hold the bits.
  int octets = (length == 0) ? 0 : ((length - 1) / 8) + 1;
  // Rounds up to whole octets and pads the rest; for length 10, octets is 2 and unused is 16 - 10
  // = 6, while a length of 0 gives an empty array.
  initialize (new byte[octets], (octets * 8 - length));

  }

/**
  Bit string from <code>BigInteger</code>.
  @param value BigInteger from which bitstring is initialized.
  @see java.math.BigInteger
*/
public ASN1BitString (BigInteger value) {

  // Sizes the string to the integer's bit length with all bits clear; integer bit i then becomes
  // string bit i, so for 6 (binary 110) a one-octet string with 5 unused bits gets bits 1 and 2
  // set, giving 0x60.
  this (value.bitLength ());

  //  Set bits.
  int length = bitLength ();
  for (int i=0; i < length; i++) {
    if (value.testBit (i)) {
      setBit (i);
    }
  }

  }

/**
  Parses bit string from <code>InputStream</code>.
*/
public ASN1BitString (InputStream in) throws IOException {

  input (in);

  }

private void initialize (byte[] value, int unused) {

  // An empty string has no last octet to hold padding, so any requested unused count is dropped.
  if (value.length == 0) {
    unused = 0;
  }

  if ((unused < 0) || (unused > 7)) {
    throw new IllegalArgumentException ();
  }

  this.value = value;
  this.unused = unused;
  // The body length counts the leading unused-count octet, so even an empty string has a one-octet
  // body.
  header = new ASN1Header (ASN1.BIT_STRING, ASN1.UNIVERSAL,
			   ASN1.PRIMITIVE, value.length + 1);

  }

public ASN1Header getHeader () {

  return header;

  }

public byte[] getValue () {

  return value;

  }

/*  Bits as an int, bit 0 of the string becoming the least significant bit.  */
public int intValue () { 

  if (value.length == 0) {
    return 0;
  } 

  // Octet i lands at bits 31-8i down to 24-8i of rv, so the string's bit 0 sits at rv's top bit;
  // padding bits of the last octet are masked off first.
  int rv = 0;

  //  Only the first three octets are used.
  for (int i=0; i < 3; i++) {

    //  Check if this is last.
    if (i == value.length - 1) {
    
      rv += (((value[i]) & 0xFF) & ((0xFF) << unused)) << (8 * (3-i));
      break;

    } else {

      rv += ((value[i]) & 0xFF) << (8 * (3-i));
    }
  }

  //  Reverse bits.
  int newint = 0;
  int length = bitLength ();

  // Each pass moves rv's top bit into bit i, so string bit i becomes int bit i; for 0x60 with 5
  // unused, rv is 0x60000000 and the three passes give 0 + 2 + 4 = 6, the inverse of the
  // BigInteger constructor.
  for (int i=0 ; i < length; i++) {
    newint += ((rv & 0x80000000) != 0) ? (1 << i) : 0;
    rv <<= 1;
  }

  return newint;

  }

/**
  Get number of unused bits in this bitstring.
*/
public int getUnused () {

  return unused;

  }

/**
  Number of bits represented by this bitstring.
*/
public int bitLength () {

  return 8 * value.length - unused;

  }

/**
  Test value of a bit.
  @param n Index of desired bit.
  @return The (n+1)th bit, where bit 0 is the most significant bit of the 0th byte.
  @exception ArithmeticException if <code>n</code> is outside the range
  of 0 and the number of significant bits.
*/
public boolean testBit (int n) {

  // Valid indices run from 0 to bitLength() - 1, so padding bits cannot be addressed; n = 10 reads
  // byte 1 with mask 0x20.
  if ((n < 0) || (n >= 8 * value.length - unused)) {
    throw new ArithmeticException ("Bit index out of bounds");
  }

  return ((value[n / 8] & (1 << (7 - n % 8))) != 0);

  }

/**
  Set the value of a bit.
  @param n Index of desired bit.
  @see #testBit  
*/
public void setBit (int n) {

  if ((n < 0) || (n >= 8 * value.length - unused)) {
    throw new ArithmeticException ("Bit index out of bounds");
  }

  value[n / 8] |= (1 << (7 - n % 8));

  }

/**
  Clear the value of a bit.
  @param n Index of desired bit.
  @see #testBit  
*/
public void clearBit (int n) {

  if ((n < 0) || (n >= 8 * value.length - unused)) {
    throw new ArithmeticException ("Bit index out of bounds");
  }

  value[n / 8] &= ~(1 << (7 - n % 8));

  }

public String toString () {

  StringBuffer sb = new StringBuffer ();
  sb.append ("BIT STRING ");
  sb.append (Utils.toHexString (value));

  if (unused != 0) {
    sb.append ("(" + unused + " unused)");
  }

  return sb.toString ();

  }

public void input (InputStream in) throws IOException {

  ASN1Header hdr = new ASN1Header (in);
  hdr.checkTagClass (ASN1.UNIVERSAL);
  hdr.checkTag (ASN1.BIT_STRING);

  if (hdr.getEncodingMethod () == ASN1.PRIMITIVE) {

    if (hdr.getBodyLength () == 0) {
      throw new ASN1FormatException ("Body is empty.");
    }
    // The first body octet is the unused count; only its low three bits are kept, so it always
    // passes the range check in initialize.
    unused = (Utils.inputByte (in)) & 0x07;
    initialize (Utils.inputBytes (in, hdr.getBodyLength () - 1), unused);

  } else {

    // A constructed encoding is a series of nested bit-string segments whose data octets are
    // concatenated; only the final segment may carry unused bits, so a segment that follows one
    // with padding is rejected.
    ASN1ConstructedInputStream cin = 
      new ASN1ConstructedInputStream (in, hdr);
    UnsyncByteArrayOutputStream bos = new UnsyncByteArrayOutputStream ();

    int unused = 0;
    while (cin.hasMoreData ()) {
      ASN1BitString child = new ASN1BitString (cin);
      if (unused != 0) {
        throw new ASN1FormatException ("Illegal encoding of bit-string.");
      }
      bos.write (child.getValue ());
      unused = child.getUnused ();
    }  
    // Fails if a definite body was not fully consumed, or reads the two end-of-contents octets of
    // an indefinite one.
    cin.terminate ();

    // The joined data gets a primitive header, so output writes one primitive encoding.
    initialize (bos.toByteArray (), unused);
 }

  }

/**
  Parses a bit string from <code>InputStream</code>.  
  Checks the tag class and tag.
  @param in <code>InputStream</code> from which bit string is read.
  @return Byte array with bit string contents, most significant bit of first byte first.
*/
public static byte[] inputValue (InputStream in) throws IOException {

  // The unused count is discarded; callers get only the octets.
  return ((new ASN1BitString (in)).getValue ());

  }

public void output (OutputStream out) throws IOException {

  header.output (out);
  out.write (unused);
  // Padding bits are written as zero without changing the stored array, so padding bits set in
  // that array never reach the encoding.
  if (unused == 0) { 
    out.write (value);
  } else {
    out.write (value, 0, value.length - 1);
    out.write (((value[value.length - 1]) & ((0xFF) << unused)) & 0xFF);
  }

  }

public int length () {

  return header.totalLength ();

  }

/**
  Writes a bit string.
  @param out <code>OutputStream</code> to which bit string is written.
  @param value Byte array with bit string contents, most significant bit of first byte first. 
*/
public static void outputValue (OutputStream out, byte[] value) throws IOException {

  outputValueWithTag (out, value, ASN1.BIT_STRING, ASN1.UNIVERSAL);

  }

/**
  Writes a bit string that is implicitly tagged with a context specific tag.
  @param out <code>OutputStream</code> to which bit string is written.
  @param value Byte array with bit string contents, most significant bit of first byte first. 
*/
public static void outputValueWithTag (OutputStream out, byte[] value, int tag) throws IOException {

  outputValueWithTag (out, value, tag, ASN1.CONTEXT_SPECIFIC);

  }

private static void outputValueWithTag (OutputStream out, byte[] value, int tag, 
					int tagclass) throws IOException {

  // One identifier octet of class plus tag in primitive form, then a body of a zero unused-count
  // octet and the whole array, so these helpers never write padding.
  out.write (tagclass + tag);
  ASN1Utils.outputLengthBytes (out, value.length + 1);
  out.write (0);  //  Unused bits
  out.write (value);

  }

} /* ASN1BitString */
