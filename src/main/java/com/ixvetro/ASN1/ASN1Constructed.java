package com.ixvetro.ASN1;

/**
  An ASN.1 value in constructed encoding, holding other values.
*/
public interface ASN1Constructed extends ASN1Object {

} /* ASN1Constructed */
