package com.ixvetro.ASN1;

/**
 *  Constants for ASN.1 classes and universal tags.
 *
 */
public interface ASN1 {

  //  The following three constants are actually part of the identifier byte, not the header.
  /**  Mask for tag class in tag byte 
    @see com.ixvetro.ASN1.ASN1Object
    */
  public final static int TAG_CLASS = 0xc0;
  /**  Bit for encoding method in tag byte 
    @see com.ixvetro.ASN1.ASN1Object
    */
  public final static int CONSTRUCTED = 0x20;
  /**  Mask for tag (last 5 bits) in tag byte  
    @see com.ixvetro.ASN1.ASN1Object
    */
  public final static int TAG = 0x1f;

  //  TAG classes.
  /**  UNIVERSAL tag class.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int UNIVERSAL = 0x00;
  /**  Application tag class.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int APPLICATION = 0x40;
  /**  Context-specific tag class.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int CONTEXT_SPECIFIC = 0x80;
  /**  Private tag class.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int PRIVATE = 0xc0;

  //  Universal tags.
  /**  Universal tag;  used on end-of-contents octets.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int END_OF_CONTENTS = 0;
  /**  Universal tag for booleans.  @see com.ixvetro.ASN1.ASN1Boolean   */
  public final static int BOOLEAN = 1;
  /**  Universal tag for integers.  @see com.ixvetro.ASN1.ASN1Integer   */
  public final static int INTEGER = 2;
  /**  Universal tag for bit strings.  @see com.ixvetro.ASN1.ASN1BitString   */
  public final static int BIT_STRING = 3;
  /**  Universal tag for octet strings.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int OCTET_STRING = 4;
  /**  Universal tag for null.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int NULL = 5;
  /**  Universal tag for object identifiers.  @see com.ixvetro.ASN1.ASN1ObjectIdentifier   */
  public final static int OBJECT_IDENTIFIER = 6;
  /**  Universal tag for object descriptors.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int OBJECT_DESCRIPTOR = 7;
  /**  Universal tag for external types.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int EXTERNAL = 8;
  /**  Universal tag for reals.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int REAL = 9;
  /**  Universal tag for enumerated.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int ENUMERATED = 10;
  /**  Universal tag for sequence.  @see com.ixvetro.ASN1.ASN1Sequence   */
  public final static int SEQUENCE = 16;
  /**  Universal tag for sets.  @see com.ixvetro.ASN1.ASN1Set   */
  public final static int SET = 17;
  /**  Universal tag for numeric strings.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int NUMERIC_STRING = 18;
  /**  Universal tag for printable strings.  @see com.ixvetro.ASN1.ASN1PrintableString   */
  public final static int PRINTABLE_STRING = 19;
  /**  Universal tag for teletex strings.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int TELETEX_STRING = 20;
  /**  Universal tag for t61 strings.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int T61STRING = 20;  /*  Same as TELETEX_STRING.  */
  /**  Universal tag for videotex strings.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int VIDEOTEX_STRING = 21;
  /**  Universal tag for ia5 strings.  @see com.ixvetro.asn1.X690.ASN1IA5String   */
  public final static int IA5STRING = 22;
  /**  Universal tag for utctime.  @see com.ixvetro.ASN1.ASN1Date   */
  public final static int UTCTIME = 23;
  /**  Universal tag for generalized time.  @see com.ixvetro.ASN1.ASN1Date   */
  public final static int GENERALIZED_TIME = 24;
  /**  Universal tag for graphic strings.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int GRAPHIC_STRING = 25;
  /**  Universal tag for visible strings.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int VISIBLE_STRING = 26;
  /**  Universal tag for iso646 strings.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int ISO646_STRING = 26;  /*  Same as VISIBLE_STRING.  */
  /**  Universal tag for general strings.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int GENERAL_STRING = 27;
  /**  Universal tag for universal strings.  @see com.ixvetro.asn1.X690.ASN1BMPString   */
  public final static int UNIVERSAL_STRING = 28;
  /**  Universal tag for bmp strings.  @see com.ixvetro.asn1.X690.ASN1BMPString   */
  public final static int BMP_STRING = 30;
  /*  Universal tag for UTF8STRING  */
  public final static int UTF8_STRING = 12;

  /*  Encoding methods.  */
  /**  Identifier of primitve encoding.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int PRIMITIVE = 0x00;
  /**  Identifier of definite length constructed encoding.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int CONSTRUCTED_DEFINITE = 0x01;
  /**  Identifier of indefinite length constructed encoding.  @see com.ixvetro.ASN1.ASN1Object   */
  public final static int CONSTRUCTED_INDEFINITE = 0x02;

} /* ASN1 */
