/*
 * Extends IOException, so format errors pass through the same throws IOException paths as read
 * failures.
 */
package com.ixvetro.ASN1;

import java.io.IOException;

/**
  Thrown when an encoding does not follow the expected ASN.1 format.
*/
public class ASN1FormatException extends IOException {

public ASN1FormatException (String message) {

  super (message);

  }

} /* ASN1FormatException */
