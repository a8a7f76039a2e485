/*
 * Reads from the given array in place, without copying it, moving one position forward only; there
 * is no mark or reset.
 */
package com.ixvetro.utils;

import java.io.InputStream;

/**
  Unsynchronized input stream over a byte array.
*/
public class UnsyncByteArrayInputStream extends InputStream {

  private byte[] buf;
  private int pos = 0;

public UnsyncByteArrayInputStream (byte[] buf) {

  this.buf = buf;

  }

public int read () {

  return (pos < buf.length) ? (buf[pos++] & 0xff) : -1;

  }

public int read (byte[] b, int off, int len) {

  // A zero-length request returns 0 even at the end, before the -1 check, as InputStream requires.
  if (len == 0) {
    return 0;
  }
  if (pos >= buf.length) {
    return -1;
  }
  len = Math.min (len, buf.length - pos);
  System.arraycopy (buf, pos, b, off, len);
  pos += len;
  return len;

  }

} /* UnsyncByteArrayInputStream */
