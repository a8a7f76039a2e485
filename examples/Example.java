/*
 * Builds a context-specific [0] constructed value holding a boolean, a bit string and a date,
 * writes its encoding into a byte buffer and prints it as hex, then parses those same bytes back
 * and prints the parsed value.
 */
import com.ixvetro.ASN1.ASN1BitString;
import com.ixvetro.ASN1.ASN1Boolean;
import com.ixvetro.ASN1.ASN1Date;
import com.ixvetro.ASN1.ASN1GenericConstructed;
import com.ixvetro.utils.UnsyncByteArrayOutputStream;
import com.ixvetro.utils.Utils;

import java.util.Date;

/**
  Writes an explicitly tagged [0] value in DER and reads it back.
*/
public class Example {

public static void main (String[] args) throws Exception {

  ASN1GenericConstructed value = new ASN1GenericConstructed (0);
  value.addElement (new ASN1Boolean (true));
  // 0xA8 with 3 unused bits carries the five bits 10101.
  value.addElement (new ASN1BitString (new byte[] {(byte) 0xA8}, 3));
  value.addElement (new ASN1Date (new Date (2524607998000L)));

  UnsyncByteArrayOutputStream out = new UnsyncByteArrayOutputStream ();
  value.output (out);
  byte[] der = out.toByteArray ();
  System.out.println (Utils.toHexString (der));

  System.out.println (new ASN1GenericConstructed (der));

  }

} /* Example */
