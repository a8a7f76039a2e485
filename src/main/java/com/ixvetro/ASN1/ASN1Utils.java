/*
 * Shared helpers: reading the tag bits of an identifier octet, writing DER length octets, and
 * choosing the class that parses the next element of a constructed encoding.
 */
package com.ixvetro.ASN1;

import java.io.IOException;
import java.io.OutputStream;

/**
  Helpers for reading and writing encodings.
*/
public class ASN1Utils {

/**
  Tag bits of an identifier octet.
*/
public static int getTag (int idByte) {

  return idByte & ASN1.TAG;

  }

/**
  Writes DER length octets: short form below 128, else the shortest long form.
*/
public static void outputLengthBytes (OutputStream out, int length) 
     throws IOException {

  if (length < 0x80) {
    out.write (length);
  } else {
    // Counts significant bytes with an unsigned shift: 256 gives 82 01 00, 201 gives 81 C9. write
    // keeps only the low 8 bits, so no mask is needed.
    int octets = 0;
    for (int l = length; l != 0; l >>>= 8) {
      octets++;
    }
    out.write (0x80 + octets);
    for (int i = octets - 1; i >= 0; i--) {
      out.write (length >>> (8 * i));
    }
  }

  }

/**
  Reads the next element of a constructed encoding into the class that holds it.
  @param in Stream over the contents of a constructed encoding.
  @exception ASN1FormatException if a primitive encoding has no class here.
*/
public static ASN1Object inputASN1Object (ASN1ConstructedInputStream in) 
     throws IOException {

  int id = in.getCurrentIDByte ();
  int tag = getTag (id);

  // Tag bits exclude the constructed bit, so a constructed bit string (23) reaches the same class
  // as a primitive one.
  if ((id & ASN1.TAG_CLASS) == ASN1.UNIVERSAL) {
    switch (tag) {
    case ASN1.BOOLEAN:
      return new ASN1Boolean (in);
    case ASN1.BIT_STRING:
      return new ASN1BitString (in);
    case ASN1.UTCTIME:
    case ASN1.GENERALIZED_TIME:
      return new ASN1Date (in);
    case ASN1.SEQUENCE:
      return new ASN1Sequence (in);
    case ASN1.SET:
      return new ASN1Set (in);
    }
  }

  // Any other constructed encoding, of any class, parses generically; an unlisted primitive such
  // as INTEGER 02 fails.
  if ((id & ASN1.CONSTRUCTED) != 0) {
    return new ASN1GenericConstructed (in);
  }
  throw new ASN1FormatException ("No class for primitive encoding with tag " + tag + ".");

  }

} /* ASN1Utils */
