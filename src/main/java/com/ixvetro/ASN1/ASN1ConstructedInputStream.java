/*
 * Limits reading to the body of one constructed encoding and tracks how much of it has been
 * consumed, so parsers can loop on hasMoreData and then call terminate to check that the body
 * ended where it should. A body length of -1 marks indefinite length, where the body runs until
 * two zero octets; otherwise bytesRead is compared against the length. A one-byte pushback lets
 * hasMoreData and the getCurrent methods peek at the next identifier octet without consuming it,
 * and setCurrentTag can rewrite that octet before a nested parser reads it.
 */
package com.ixvetro.ASN1;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
Reads the contents of a constructed encoding, of definite or indefinite length.
At the end of definite-length contents, reads return end of stream.  For
indefinite-length encodings, <code>terminate</code> consumes the two
end-of-contents octets.

*/
public class ASN1ConstructedInputStream extends FilterInputStream {

private int bodyLength;          /*  Number of bytes expected to read.  */
/**
 * Counts bytes handed to callers; pushBack subtracts one so a byte that is read again is counted
 * only once.
 */
private int bytesRead = 0;   /*  Number of bytes read.  */
/**
 * -1 when empty, otherwise a value from 0 to 255.
 */
private int pushback = -1;   /*  If this stream has read ahead, the byte.  */

/**
  Constructs a stream-oriented DER-decoder.
  @param in <code>InputStream</code> from which data is read.
*/
public ASN1ConstructedInputStream (InputStream in) throws IOException {

  super (in);

  // This form reads the header itself and accepts any tag, but only the context-specific class.
  ASN1Header hdr = new ASN1Header (in);

  /*  Check if correct tag class.  */
  hdr.checkTagClass (ASN1.CONTEXT_SPECIFIC);

  if (hdr.getEncodingMethod () == ASN1.PRIMITIVE) {
    throw new ASN1FormatException ("Constructed encoding expected");
  }
  initialize (hdr);

  }

/**
  Constructs a stream-oriented DER-decoder, and checks if correct tag.
  @param in <code>InputStream</code> from which data is read.
  @param tag Expected tag.
*/
public ASN1ConstructedInputStream (InputStream in, int tag) 
  throws IOException {

  this (in, tag, ASN1.CONTEXT_SPECIFIC);

  }

/**
  Constructs a DER-encoded input stream and checks for correct tag and tagclass.
  @param in <code>InputStream</code> from which data is read.
  @param tag Expected tag.
  @param tagClass Expected tag class.
*/
public ASN1ConstructedInputStream (InputStream in, int tag, int tagClass) 
  throws IOException {

  super (in);

  ASN1Header hdr = new ASN1Header (in);
  hdr.checkTag (tag);

  /*  Check if correct tag class.  */
  hdr.checkTagClass (tagClass);

  if (hdr.getEncodingMethod () == ASN1.PRIMITIVE) {
    throw new ASN1FormatException ("Constructed encoding expected");
  }
  initialize (hdr);

  }

/*
  Constructs a DER-encoded input stream from a reusable header, without reading anything.
*/
public ASN1ConstructedInputStream (InputStream in, ASN1Header hdr) {

  // For callers that have already read and checked the header.
  super (in);
  initialize (hdr);

  }

private void initialize (ASN1Header hdr) {

  bodyLength = hdr.getBodyLength ();

  }

public int read () throws IOException {
  int b;
  /*  If there isn't a pushback byte...  */
  if (pushback == -1) {
    // In indefinite form, running out of input is an error because the end-of-contents octets
    // should have come first.
    if (bodyLength == -1) {
      /*  If indefinite encoding, we continue until the underlying stream 
          throws an eof.  */
      b = super.read ();
      if (b == -1) {
        throw new ASN1FormatException ("End of input.");
      } 
    } else {
      if ((bytesRead >= bodyLength)) {
        /*  End of the definite-length contents.  */
        return -1;
      }
      b = super.read ();
      if (b == -1) {
        throw new ASN1FormatException ("End of input.");
      } 
    }
    bytesRead++;
    return b;
  } else { 
    b = pushback;
    pushback = -1;
    bytesRead++;
    return b;
  }

  }

public int read (byte []b, int off, int len) throws IOException {
      
  if (len == 0) {
    return 0;
  }

  // A definite-length request reaching past the body is refused as a whole rather than shortened;
  // with a 10-byte body and 8 bytes read, asking for 4 throws.
  if ((bodyLength != -1) && (bytesRead + len > bodyLength)) {
    throw new ASN1FormatException ("Contents length exceeded.");

  } else {
    int bytes = 0;
    /*  Check if we have a pushback byte.  */
    if (pushback != -1) {
      b [off] = (byte) pushback;
      pushback = -1;
      bytes = 1;
    } 
    // Bulk reads go straight to the wrapped stream, after placing any pushback byte first.
    int n = super.read (b, off + bytes, len - bytes);
    if ((n == -1) && (bytes == 0)) {
      return -1;
    }
    /*  At the end of the underlying stream, return the pushback byte alone.  */
    bytes += Math.max (n, 0);
    bytesRead += bytes;
    return bytes;
  }

  }

public int available () throws IOException {

  return (pushback == -1 ? 0 : 1) + super.available ();

  }

public boolean markSupported () {

  // mark and reset would bypass bytesRead and the pushback byte, so they are reported unsupported.
  return false;

  }

/**
  Pushes back a read byte.  Only the lowest-order byte is kept.
  @param b Last byte read, to be unread.
  @exception IllegalStateException If pushback buffer is full.
*/
public void unread (int b) {

  pushBack (b);

  }

/*  Takes an int, but pushes back lowest-order byte.  */
private void pushBack (int b) {

  // Only one byte can be held; a second unread before the first is read again throws.
  if (pushback == -1) {
    pushback = b & 0xFF;
    bytesRead--;
  } else {
    throw new IllegalStateException ("Pushback buffer is full.");
  }

  }

/**
  Checks if there is more data in the constructed encoding.
*/
public boolean hasMoreData () throws IOException {

  int b;

  if (bodyLength >= 0) {
    return (bytesRead < bodyLength);

  } else {
    /*  Peek at the next byte; a zero byte starts the end-of-contents octets.  */
    b = read ();

    if (b == -1) {
      throw new ASN1FormatException ("End of input.");
    }

    unread (b);  
    // A zero identifier octet is the universal end-of-contents tag, so it ends an indefinite body;
    // the byte stays pushed back for terminate to read.
    if (b == 0) {
      return false;  
    } else {
      return true;
    }
  }

  }  

/** 
  Terminates input.  Expects the end of the constructed encoding, and raises an exception if there is 
  apparently more data in this encoding.
  @param ignore Ignore remaining contents.
*/
public void terminate (boolean ignore) throws IOException {

  // Skipping parses each remaining child with ASN1Utils.inputASN1Object and discards it.
  if (ignore) {
    while (hasMoreData ()) {
      ASN1Utils.inputASN1Object (this);
    }
  }

  // A definite body must be fully consumed; an indefinite body must end with two zero octets, and
  // read throws if input ends first.
  if (bodyLength >= 0) {
    if (bytesRead >= bodyLength) {
      return;
    } else {
      throw new ASN1FormatException ("End of constructed encoding expected.");
    }
  } else {
    /*  Read two bytes...  They should both be zero.  */
    if (read () != 0) {
      throw new ASN1FormatException ("First end-of-contents octet expected.");
    } else if (read () != 0) {
      throw new ASN1FormatException ("Second end-of-contents octet expected.");
    } 
  }

  }

/**
  Terminates input, expecting no contents.
  @see #terminate (boolean)
*/
public void terminate () throws IOException {

  terminate (false);

  }

public int getCurrentIDByte () throws IOException {
  // Peeks with read and pushBack; if a byte is already pushed back, read returns it and pushBack
  // restores it, so repeated peeks see the same byte. At the end of a definite body it returns -1
  // and pushes nothing.
  int b = read ();
  if (b == -1) {
    return -1;
  } else {
    pushBack (b);
    return b;
  }

  }

public int getCurrentTag () throws IOException {

  int b = read ();
  if (b == -1) {
    return -1;
  } else {
    pushBack (b);
    // Only the low five bits; tag class and constructed bit are dropped.
    return (b & ASN1.TAG);
  }

  }

/**
  Resets the tag in the id byte to a given tag
  @param tag Tag to set.
  @exception EOFException if there are no bytes left to be read.
*/
public void setCurrentTag (int tag) throws IOException {

  // The original class bits are discarded and only its constructed bit is kept, so the class comes
  // from the tag argument; 0xA3 with tag 16 becomes 0x30. The byte is consumed and replaced, so
  // bytesRead ends unchanged.
  int b = read ();
  if (b == -1)
    throw new EOFException ();
  else
    pushBack (tag + (b & ASN1.CONSTRUCTED));  

  }

}  /* ASN1ConstructedInputStream */
