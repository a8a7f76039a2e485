/*
 * A universal SEQUENCE on top of the generic constructed type; parsing reads the whole encoding
 * first, then rejects any other class or tag, so a SET encoding 31 03 fails.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
  DER-encoded ASN.1 sequences.
  @see ASN1#SEQUENCE
*/
public class ASN1Sequence extends ASN1GenericConstructed {

/**
  Sequence of given elements.
  @param elements Vector of ASN1Objects.
*/
public ASN1Sequence (Vector elements) {

  super (elements, ASN1.SEQUENCE, ASN1.UNIVERSAL);

  }

/**
  Parses a sequence from <code>InputStream</code>.
*/
public ASN1Sequence (InputStream in) throws IOException {

  super (in);
  getHeader ().checkTagClass (ASN1.UNIVERSAL);
  getHeader ().checkTag (ASN1.SEQUENCE);

  }

} /* ASN1Sequence */
