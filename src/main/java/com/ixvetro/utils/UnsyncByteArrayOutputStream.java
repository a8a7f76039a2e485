/*
 * Collects written bytes in one array that grows as needed; toByteArray returns a trimmed copy, so
 * later writes don't change it.
 */
package com.ixvetro.utils;

import java.io.OutputStream;
import java.util.Arrays;

/**
  Unsynchronized output stream into a growing byte array.
*/
public class UnsyncByteArrayOutputStream extends OutputStream {

  private byte[] buf = new byte[32];
  private int count = 0;

public void write (int b) {

  grow (1);
  buf[count++] = (byte) b;

  }

public void write (byte[] b, int off, int len) {

  grow (len);
  System.arraycopy (b, off, buf, count, len);
  count += len;

  }

private void grow (int len) {

  if (count + len > buf.length) {
    // Doubles, or grows to exactly the needed size if that is more: 30 of 32 used plus 100 gives
    // 130.
    buf = Arrays.copyOf (buf, Math.max (2 * buf.length, count + len));
  }

  }

/**
  Copy of the bytes written.
*/
public byte[] toByteArray () {

  return Arrays.copyOf (buf, count);

  }

} /* UnsyncByteArrayOutputStream */
