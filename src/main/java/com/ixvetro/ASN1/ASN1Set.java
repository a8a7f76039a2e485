/*
 * A universal SET on top of the generic constructed type, plus the ordering used when writing
 * elements: either as given or sorted by their full encodings.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.UnsyncByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Vector;

/**
  DER-encoded ASN.1 sets.
  @see ASN1#SET
*/
public class ASN1Set extends ASN1GenericConstructed {

/**
  Parses a set from <code>InputStream</code>.
*/
public ASN1Set (InputStream in) throws IOException {

  super (in);
  getHeader ().checkTagClass (ASN1.UNIVERSAL);
  getHeader ().checkTag (ASN1.SET);

  }

/**
  Elements in the order in which they are written.
  @param elements Vector of ASN1Objects.
  @param encodingType 0 for element order, else DER order for sets:
  ascending by encodings, compared as octet strings.
*/
public static ASN1Object[] sortElements (Vector elements, int encodingType) {

  int n = elements.size ();
  ASN1Object[] sorted = new ASN1Object[n];
  elements.copyInto (sorted);
  if (encodingType == 0) {
    return sorted;
  }

  //  Insertion sort by encoding.
  byte[][] encodings = new byte[n][];
  // Each element is encoded once and kept beside it; the strict > keeps equal encodings in their
  // given order. A true (0101FF) given after a bit string (030203A8) moves first, since 01 < 03.
  for (int i=0; i < n; i++) {
    ASN1Object obj = sorted[i];
    byte[] enc = encode (obj);
    int j = i;
    while ((j > 0) && (compare (encodings[j - 1], enc) > 0)) {
      sorted[j] = sorted[j - 1];
      encodings[j] = encodings[j - 1];
      j--;
    }
    sorted[j] = obj;
    encodings[j] = enc;
  }
  return sorted;

  }

private static byte[] encode (ASN1Object obj) {

  UnsyncByteArrayOutputStream bos = new UnsyncByteArrayOutputStream ();
  try {
    obj.output (bos);
  } catch (IOException e) {
    // sortElements declares no checked exception, so a write failure leaves as
    // UncheckedIOException.
    throw new UncheckedIOException (e);
  }
  return bos.toByteArray ();

  }

/*  Compares as octet strings, the shorter padded with zero octets.  */
private static int compare (byte[] a, byte[] b) {

  // Octets compare unsigned, so 0xFF sorts after 0x01; an encoding equal to another's prefix
  // followed by zeros counts as equal.
  for (int i=0, n=Math.max (a.length, b.length); i < n; i++) {
    int x = (i < a.length) ? (a[i] & 0xff) : 0;
    int y = (i < b.length) ? (b[i] & 0xff) : 0;
    if (x != y) {
      return x - y;
    }
  }
  return 0;

  }

} /* ASN1Set */
