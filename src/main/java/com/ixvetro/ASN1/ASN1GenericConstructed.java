/*
 * Holds an ordered list of ASN1Object elements under an arbitrary tag and class and encodes them
 * as a definite-length constructed value. The body length is kept as a running sum of element
 * lengths, and the header and sorted element array are cached and cleared whenever elements
 * change. input accepts any constructed encoding, definite or indefinite, parsing children with
 * ASN1Utils.inputASN1Object, so an indefinite input is written back with a definite length.
 * encodingType chooses between insertion order and the order given by ASN1Set.sortElements.
 */
package com.ixvetro.ASN1;

import com.ixvetro.utils.UnsyncByteArrayInputStream;
import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
  Generic constructed encoding with any tag and tag class.
  Holds the elements of a constructed encoding whose identifier octet
  is not mapped to a specific class.

*/
public class ASN1GenericConstructed implements ASN1TaggedObject, ASN1Constructed {

  /**
   * Returned as is by elements(); changes made through that reference bypass bodyLength and the
   * cached header.
   */
  private Vector elements = new Vector ();
  private int bodyLength = 0;

  private ASN1Header header = null;

  private int tag;
  private int tagClass;
  /**
   * 0 writes elements in insertion order; any other value sorts them with ASN1Set.sortElements.
   */
  private int encodingType = 0;
  /**
   * Null means the sorted order must be recomputed.
   */
  private ASN1Object[] sortedElements = null;

  public ASN1GenericConstructed (int tag) {

    this (tag, ASN1.CONTEXT_SPECIFIC);

  }

  public ASN1GenericConstructed (int tag, int tagClass) {

    this.tag = tag;
    this.tagClass = tagClass;

  }

  public ASN1GenericConstructed (ASN1Object firstElement, int tag) {

    this (firstElement, tag, ASN1.CONTEXT_SPECIFIC);

  }

  public ASN1GenericConstructed (ASN1Object firstElement, int tag, int tagClass) {

    this (tag, tagClass);
    addElement (firstElement);

  }

  public ASN1GenericConstructed (Vector elements, int tag) {

    this (elements, tag, ASN1.CONTEXT_SPECIFIC);

  }

  public ASN1GenericConstructed (Vector elements, int tag, int tagClass) {

    this (tag, tagClass);
    // Keeps the caller's Vector itself and sums the lengths once, so later direct changes to that
    // Vector are not reflected in bodyLength.
    this.elements = elements;
    bodyLength = 0;
    for (int i=0, n=this.elements.size(); i < n; i++) {
      bodyLength += ((ASN1Object) this.elements.elementAt (i)).length ();
    }

  }

  public ASN1GenericConstructed (InputStream in) throws IOException {

    input (in);

  }

  /**  Use to input from a byte array */
  public ASN1GenericConstructed (byte[] encoding)
       throws IOException {
    input (new UnsyncByteArrayInputStream (encoding));

  }

  public ASN1Header getHeader () {

    if (header == null) {
      // Built on first use from the running bodyLength; addElement and input reset it to null so
      // the length is taken again.
      header = new ASN1Header (tag, tagClass, ASN1.CONSTRUCTED_DEFINITE, bodyLength);
    } 
    return header;

  } 

  private ASN1Object[] getSortedElements () {

    if (sortedElements == null) {
      // Sorted once and reused until addElement or input clears the cache.
      sortedElements = ASN1Set.sortElements (elements, encodingType);
    }
    return sortedElements;

  }

  public int getTag () {

    return tag;

  }

  public int getTagClass () {

    return tagClass;

  }

  public Vector elements () {

    return elements;

  }

  public int size () {

    return elements.size ();

  }

  public ASN1Object elementAt (int index) {

    return (ASN1Object) elements.elementAt (index);

  }

  public ASN1Object firstElement () {

    return (ASN1Object) elements.firstElement ();

  }
  
  public ASN1Object lastElement () {

    return (ASN1Object) elements.lastElement ();

  }

/**  Appends given <code>ASN1Object</code> to current list of elements.  */

  public void addElement (ASN1Object obj) {

    elements.addElement (obj);
    bodyLength += obj.length ();
    // Both caches depend on the element list, so they are cleared here and rebuilt by the next
    // getHeader or output.
    header = null;
    sortedElements = null;

  }

  public void setEncodingType (int encodingType) {

    this.encodingType = encodingType;

  }

  public int getEncodingType () {

    return encodingType;

  }

  public ASN1Sequence toSequence () {

    // The new sequence is built from this same Vector.
    return (new ASN1Sequence (elements));

  }

  public String toString () {

    StringBuffer sb = new StringBuffer ();
    sb.append ("GENERIC CONSTRUCTED [");
    switch (tagClass) {
    case ASN1.CONTEXT_SPECIFIC:
      sb.append ("CONTEXT SPECIFIC");
      break;
    case ASN1.APPLICATION:
      sb.append ("APPLICATION");
      break;
    case ASN1.UNIVERSAL:
      sb.append ("UNIVERSAL");
      break;
    case ASN1.PRIVATE:
      sb.append ("PRIVATE");
      break;
    default:
      // Unknown class values are printed as numbers.
      sb.append (tagClass);
      break;
    }

    sb.append (' ');
    sb.append (tag);
    sb.append ("] ");
    sb.append (Utils.toString (elements));
    return sb.toString ();

  }

/**
  Parses a constructed encoding from an input stream.
  @param in <code>InputStream</code> from which the encoding is read
*/

  public void input (InputStream in) throws IOException {

    ASN1Header hdr = new ASN1Header (in);
    // Any tag and class are accepted; only the primitive form is refused.
    if (hdr.getEncodingMethod () == ASN1.PRIMITIVE) { 
      throw new ASN1FormatException ("Constructed encoding expected.");
    }
    ASN1ConstructedInputStream cin = new ASN1ConstructedInputStream 
      (in, hdr);

    tag = hdr.getTag ();
    tagClass = hdr.getTagClass ();
    elements = new Vector ();
    bodyLength = 0;
    // Each child is parsed through the limited stream, so parsing stops at the body end or at the
    // end-of-contents octets, which terminate then checks.
    while (cin.hasMoreData ()) {
      ASN1Object child = ASN1Utils.inputASN1Object (cin);
      elements.addElement (child);
      bodyLength += child.length ();
    }
    cin.terminate ();

    this.header = null;
    sortedElements = null;

  }

  public int length () {

    return getHeader ().totalLength ();

  }

/**
  Writes object, in element order or sorted, as set in setEncodingType.
 */

  public void output (OutputStream out) throws IOException {

    getHeader ().output (out);

    if (encodingType == 0) {
      for (int i=0, n=elements.size (); i < n; i++) {
	((ASN1Object) elements.elementAt (i)).output (out);
      }

    } else { 
      ASN1Object[] so = getSortedElements ();
      for (int i=0; i < so.length; i++) {
	so[i].output (out);
      }

    } 

  }

  /**  
  Writes the content of a vector of ASN1Object's
  in the context-specific tag class.
  @param out Destination output.
  @param elements Vector of ASN1Objects.
  @param tag Implicit tag.
  */

  public static void outputValue (OutputStream out, Vector elements,
				  int tag) throws IOException {

    outputValue (out, elements, tag, ASN1.CONTEXT_SPECIFIC);

  }

  /**  Writes contents of a vector of ASN1Object's with given tag and tag class.
  @param out Destination output.
  @param elements Vector of ASN1Objects.
  @param tag Implicit tag.
  @param tagClass Tag class for implicit tag.
  */

  public static void outputValue (OutputStream out, Vector elements,
				  int tag, int tagClass) 
       throws IOException {

    int bodyLength = 0;
    for (int i=0, n=elements.size (); i < n; i++) {
      bodyLength += ((ASN1Object) elements.elementAt (i)).length ();
    }

    // The identifier is one octet with the constructed bit set; context-specific tag 3 gives 0x20
    // + 0x80 + 3 = 0xA3. The lengths are summed first because the length octets precede the
    // elements.
    out.write (ASN1.CONSTRUCTED + tagClass + tag);
    ASN1Utils.outputLengthBytes (out, bodyLength);

    for (int i=0, n=elements.size (); i < n; i++) {
      ((ASN1Object) elements.elementAt (i)).output (out);
    }

  }

}  /* ASN1GenericConstructed */
