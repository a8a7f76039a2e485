package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.OutputStream;

/**
  An ASN.1 value, written in DER.
*/
public interface ASN1Object {

/**
  Number of octets in the encoding: identifier, length and contents.
*/
public int length ();

/**
  Writes the encoding of this value.
  @param out <code>OutputStream</code> to which the encoding is written.
*/
public void output (OutputStream out) throws IOException;

} /* ASN1Object */
