/*
 * JUnit tests that encode values to uppercase hex and compare with expected octets, and parse hex
 * back through UnsyncByteArrayInputStream. They cover booleans, bit strings, both time forms,
 * constructed values of definite and indefinite length, headers and the constructed input stream.
 * The helpers turn spaced hex into bytes or streams and text into UTF-8 hex, so expected encodings
 * can be written element by element.
 */
package com.ixvetro.ASN1;

import static org.junit.Assert.*;

import com.ixvetro.utils.UnsyncByteArrayInputStream;
import com.ixvetro.utils.UnsyncByteArrayOutputStream;
import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;
import org.junit.Test;

public class ASN1Test {

  /**  2049-12-31 23:59:58 UTC  */
  private final static Date DATE = new Date (2524607998000L);

  private static byte[] bytes (String hex) {
    hex = hex.replace (" ", "");
    // Spaces are only for reading; an odd trailing digit would be dropped by the integer division.
    byte[] ba = new byte[hex.length () / 2];
    for (int i=0; i < ba.length; i++) {
      ba[i] = (byte) Integer.parseInt (hex.substring (2 * i, 2 * i + 2), 16);
    }
    return ba;
  }

  private static InputStream in (String hex) {
    return new UnsyncByteArrayInputStream (bytes (hex));
  }

  private static String hex (String ascii) {
    return Utils.toHexString (Utils.toUTF8 (ascii));
  }

  private static String enc (ASN1Object obj) throws IOException {
    UnsyncByteArrayOutputStream out = new UnsyncByteArrayOutputStream ();
    obj.output (out);
    return Utils.toHexString (out.toByteArray ());
  }

  /**
   * 82 01 00 is implicit context-specific tag 2, primitive. inputValue rejects tag 2 (02 01 05)
   * and an empty body (01 00).
   */
  @Test
  public void booleanWritesAndReads () throws IOException {
    assertEquals ("0101FF", enc (new ASN1Boolean (true)));
    UnsyncByteArrayOutputStream out = new UnsyncByteArrayOutputStream ();
    ASN1Boolean.outputValueWithTag (out, false, 2);
    assertEquals ("820100", Utils.toHexString (out.toByteArray ()));
    assertTrue (new ASN1Boolean (in ("0101FF")).getValue ());
    assertFalse (ASN1Boolean.inputValue (in ("010100")));
    assertThrows (ASN1FormatException.class, () -> ASN1Boolean.inputValue (in ("020105")));
    assertThrows (ASN1FormatException.class, () -> ASN1Boolean.inputValue (in ("0100")));
  }

  /**
   * 03 02 03 A8: two contents octets, 3 unused bits, bits 10101 = 21. Bit i matches integer bit i,
   * counted from the first bit, so clearing bit 0 and setting bit 1 turns A8 into 68, and 6 (bits
   * 1 and 2) becomes 60 with 5 unused.
   */
  @Test
  public void bitStringWritesBitsAndLongLengths () throws IOException {
    ASN1BitString bs = new ASN1BitString (new byte[] {(byte) 0xA8}, 3);
    assertEquals ("030203A8", enc (bs));
    assertEquals (5, bs.bitLength ());
    assertEquals (21, bs.intValue ());
    bs.setBit (1);
    bs.clearBit (0);
    assertFalse (bs.testBit (0));
    assertTrue (bs.testBit (1));
    assertEquals ("03020368", enc (bs));
    assertThrows (ArithmeticException.class, () -> bs.testBit (5));
    assertEquals ("03020560", enc (new ASN1BitString (BigInteger.valueOf (6))));

    // 200 data octets plus the unused-count octet make a body of 201 = 0xC9, hence 81 C9 and 3 +
    // 201 = 204 octets.
    ASN1BitString big = new ASN1BitString (new byte[200]);
    String e = enc (big);
    assertTrue (e.startsWith ("0381C900"));
    assertEquals (204, big.length ());
    assertEquals (204, e.length () / 2);
    assertEquals (200, new ASN1BitString (in (e)).getValue ().length);
  }

  /**
   * 23 08 is a constructed bit string of two segments, 0A and B0 with 4 unused, joined into one
   * primitive value. A segment with no unused-count octet (03 00) or with unused bits before the
   * last (03 02 01) fails.
   */
  @Test
  public void bitStringReadsConstructedFormAndRejectsBadOnes () throws IOException {
    ASN1BitString bs = new ASN1BitString (in ("2308 030200 0A 030204B0"));
    assertEquals ("0AB0", Utils.toHexString (bs.getValue ()));
    assertEquals (4, bs.getUnused ());
    assertEquals ("0303040AB0", enc (bs));
    assertThrows (ASN1FormatException.class, () -> new ASN1BitString (in ("0300")));
    assertThrows (ASN1FormatException.class, () -> new ASN1BitString (in ("2308 030201 0A 030204B0")));
  }

  /**
   * 17 0D and 18 0F are UTCTime and GeneralizedTime with 13 and 15 text octets. 500101000000Z
   * reads as the same instant as UTCTIME_START in Utils; 83 marks implicit context tag 3.
   */
  @Test
  public void datesWriteAndReadBack () throws IOException {
    ASN1Date utc = new ASN1Date (DATE);
    assertEquals ("170D" + hex ("491231235958Z"), enc (utc));
    assertEquals (DATE, new ASN1Date (in (enc (utc))).getValue ());
    ASN1Date gt = new ASN1Date (in (enc (new ASN1Date (DATE, true))));
    assertEquals ("180F" + hex ("20491231235958Z"), enc (gt));
    assertEquals (DATE, gt.getValue ());
    assertEquals (-631152000000L, ASN1Date.inputValue (in ("170D" + hex ("500101000000Z"))).getTime ());
    UnsyncByteArrayOutputStream out = new UnsyncByteArrayOutputStream ();
    ASN1Date.outputValueWithTag (out, DATE, 3);
    assertEquals ("830D" + hex ("491231235958Z"), Utils.toHexString (out.toByteArray ()));
  }

  /**
   * 37 11 is a constructed UTCTime whose octet-string segments join into the text; a lone octet
   * string, month 13 and a minus sign are rejected.
   */
  @Test
  public void datesReadConstructedFormAndRejectBadOnes () throws IOException {
    assertEquals (DATE, ASN1Date.inputValue (in ("3711 0406" + hex ("491231") + "0407" + hex ("235958Z"))));
    assertThrows (ASN1FormatException.class, () -> new ASN1Date (in ("0401AA")));
    assertThrows (IOException.class, () -> ASN1Date.inputValue (in ("170D" + hex ("491331235958Z"))));
    assertThrows (IOException.class, () -> ASN1Date.inputValue (in ("170D" + hex ("4912312359-8Z"))));
  }

  /**
   * A0 07: 3 + 4 contents octets, 9 in all. The application [1] value keeps the bit string given
   * first until setEncodingType (1) sorts by encoding, putting 01 before 03.
   */
  @Test
  public void constructedWritesInElementOrSetOrder () throws IOException {
    ASN1BitString bs = new ASN1BitString (new byte[] {(byte) 0xA8}, 3);
    ASN1GenericConstructed gc = new ASN1GenericConstructed (0);
    gc.addElement (new ASN1Boolean (true));
    gc.addElement (bs);
    assertEquals ("A0070101FF030203A8", enc (gc));
    assertEquals (9, gc.length ());
    assertEquals ("30070101FF030203A8", enc (gc.toSequence ()));

    ASN1GenericConstructed app = new ASN1GenericConstructed (bs, 1, ASN1.APPLICATION);
    app.addElement (new ASN1Boolean (true));
    assertEquals ("6107030203A80101FF", enc (app));
    app.setEncodingType (1);
    assertEquals ("61070101FF030203A8", enc (app));

    Vector v = new Vector ();
    v.addElement (new ASN1Boolean (false));
    UnsyncByteArrayOutputStream out = new UnsyncByteArrayOutputStream ();
    ASN1GenericConstructed.outputValue (out, v, 2);
    assertEquals ("A203010100", Utils.toHexString (out.toByteArray ()));
  }

  /**
   * Indefinite outer and inner lengths come back in definite form, 3 + 6 = 9 contents octets. The
   * second input, 1C = 8 + 15 + 5 octets, round-trips unchanged, the set's elements in read order
   * and E3 as private constructed tag 3.
   */
  @Test
  public void constructedReadsNestedDefiniteAndIndefinite () throws IOException {
    ASN1GenericConstructed gc = new ASN1GenericConstructed (bytes ("A080 0101FF 3080 030203A8 0000 0000"));
    assertEquals (0, gc.getTag ());
    assertEquals (ASN1.CONTEXT_SPECIFIC, gc.getTagClass ());
    assertTrue (gc.elementAt (0) instanceof ASN1Boolean);
    ASN1Sequence seq = (ASN1Sequence) gc.elementAt (1);
    assertTrue (seq.elementAt (0) instanceof ASN1BitString);
    assertEquals ("A0090101FF3004030203A8", enc (gc));

    String der = "A11C 3106 0101FF010100 170D" + hex ("491231235958Z") + "E303 0101FF";
    gc = new ASN1GenericConstructed (in (der));
    assertTrue (gc.elementAt (0) instanceof ASN1Set);
    assertTrue (gc.elementAt (1) instanceof ASN1Date);
    ASN1GenericConstructed priv = (ASN1GenericConstructed) gc.elementAt (2);
    assertEquals (ASN1.PRIVATE, priv.getTagClass ());
    assertEquals (der.replace (" ", ""), enc (gc));
    assertTrue (gc.toString ().contains ("[PRIVATE 3]"));
  }

  /**
   * Rejects a primitive top-level value, an INTEGER element, a body cut short (5 declared, 3
   * present) and a set read as a sequence.
   */
  @Test
  public void constructedRejectsPrimitiveUnknownTruncatedAndWrongTag () {
    assertThrows (ASN1FormatException.class, () -> new ASN1GenericConstructed (bytes ("0101FF")));
    assertThrows (ASN1FormatException.class, () -> new ASN1GenericConstructed (bytes ("A003 0201FF")));
    assertThrows (IOException.class, () -> new ASN1GenericConstructed (bytes ("A0050101FF")));
    assertThrows (ASN1FormatException.class, () -> new ASN1Sequence (in ("3103 0101FF")));
  }

  /**
   * A0 82 01 00 reads as 256; 01 80 is indefinite on a primitive, 04 85 asks for five length
   * octets, and 04 82 01 ends early.
   */
  @Test
  public void headerReadsLengthFormsAndRejectsBadOnes () throws IOException {
    ASN1Header hdr = new ASN1Header (in ("A082 0100"));
    assertEquals (256, hdr.getBodyLength ());
    assertEquals (ASN1.CONSTRUCTED_DEFINITE, hdr.getEncodingMethod ());
    hdr = new ASN1Header (in ("A080"));
    assertEquals (-1, hdr.getBodyLength ());
    assertEquals (ASN1.CONSTRUCTED_INDEFINITE, hdr.getEncodingMethod ());
    assertThrows (ASN1FormatException.class, () -> new ASN1Header (in ("0180")));
    assertThrows (ASN1FormatException.class, () -> new ASN1Header (in ("0485 0000000001")));
    assertThrows (IOException.class, () -> new ASN1Header (in ("0482 01")));
  }

  /**
   * After one element is read, the next identifier, 81, is already peeked; setCurrentTag (BOOLEAN)
   * lets the implicitly tagged [1] read as a boolean. With indefinite length, hasMoreData turns
   * false at the 00 00 marker.
   */
  @Test
  public void constructedInputStreamReadsElementByElement () throws IOException {
    ASN1ConstructedInputStream cin = new ASN1ConstructedInputStream (in ("A006 0101FF 810100"), 0);
    assertTrue (cin.hasMoreData ());
    assertTrue (ASN1Boolean.inputValue (cin));
    assertEquals (1, cin.getCurrentTag ());
    assertEquals (0x81, cin.getCurrentIDByte ());
    cin.setCurrentTag (ASN1.BOOLEAN);
    assertFalse (ASN1Boolean.inputValue (cin));
    assertFalse (cin.hasMoreData ());
    cin.terminate ();

    cin = new ASN1ConstructedInputStream (in ("A180 0101FF 0000"), 1);
    assertTrue (ASN1Boolean.inputValue (cin));
    assertFalse (cin.hasMoreData ());
    cin.terminate ();
    cin = new ASN1ConstructedInputStream (in ("A080 05"), 0);
    assertTrue (cin.hasMoreData ());
    byte[] buf = new byte [4];
    assertEquals (1, cin.read (buf, 0, 4));
    assertEquals (5, buf [0]);
    assertTrue (ASN1Boolean.inputValue (new ASN1ConstructedInputStream (in ("6203 0101FF"), 2, ASN1.APPLICATION)));
    assertTrue (ASN1Boolean.inputValue (new ASN1ConstructedInputStream (in ("A703 0101FF"))));

    // terminate (true) skips the unread elements, nested sequence included, and leaves the stream
    // at the boolean that follows.
    InputStream rest = in ("A080 0101FF 3003010100 0000 010100");
    new ASN1ConstructedInputStream (rest, 0).terminate (true);
    assertFalse (ASN1Boolean.inputValue (rest));
  }

  /**
   * Fails for tag 1 expected but 0 present, for a universal 30 in the one-argument constructor,
   * which accepts A7, and for terminate while 81 01 00 is unread.
   */
  @Test
  public void constructedInputStreamRejectsWrongTagClassAndLeftovers () {
    assertThrows (ASN1FormatException.class, () -> new ASN1ConstructedInputStream (in ("A006 0101FF 810100"), 1));
    assertThrows (ASN1FormatException.class, () -> new ASN1ConstructedInputStream (in ("3003 0101FF")));
    assertThrows (ASN1FormatException.class, () -> {
      ASN1ConstructedInputStream cin = new ASN1ConstructedInputStream (in ("A006 0101FF 810100"), 0);
      ASN1Boolean.inputValue (cin);
      cin.terminate ();
    });
  }

} /* ASN1Test */
