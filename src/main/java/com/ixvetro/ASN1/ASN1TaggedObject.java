package com.ixvetro.ASN1;

/**
  An ASN.1 value with its own tag and tag class.
*/
public interface ASN1TaggedObject extends ASN1Object {

} /* ASN1TaggedObject */
