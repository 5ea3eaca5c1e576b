package com.pelrara.raven.portal;

//
// System Dictionary class for LikeMinds
//

class LPSystemDictionary {
  // Attributes
  private static final String COPYRIGHT=
      "Licensed Materials - Property of Example Corp, 5724-B88, " +
      "(C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";
}
