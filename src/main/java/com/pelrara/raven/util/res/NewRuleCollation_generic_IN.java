/*
 * Publishes one collation tailoring rule through the standard Java resource-bundle mechanism. The
 * rule text is built once, as a static constant, when the class is initialized. It resets at Z and
 * then chains the Indic code points with '<', so each listed character sorts after Z and after the
 * character listed before it. getContents wraps that text in a single key/value pair. The
 * inherited ListResourceBundle machinery turns that pair into the lookup table that answers
 * getString, getObject and getKeys.
 */
package com.pelrara.raven.util.res;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle subclass, this class only has to supply getContents; key lookup, the key
 * set and fallback to a parent bundle are inherited. ResourceBundle.getBundle creates bundle
 * classes by reflection, so this class must stay public and keep a public no-argument constructor,
 * which here is the implicit default one. Adding only a constructor with parameters would make the
 * bundle fail to load. The full class name, including the part after the base name, is what
 * getBundle matches against the requested locale, so renaming the class changes which lookups find
 * it.
 */
public class NewRuleCollation_generic_IN extends ListResourceBundle {

  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-B88, (C) Copyright Example Corp."
      + " 2001, 2002 - All Rights reserved.";

  // ****** Start of Rule for the Generic Collation ********//
  // Orders the Indic blocks U+0900..U+0D7F after Z; "," entries give a
  // decomposed sequence the same primary weight as the precomposed letter.
  private static final String collation1 = " & Z < \u0900"
      + "< \u0901"
      + "< \u0902" + "< \u0903" + "< \u0904" + // Vowels
      "< \u0905" + "< \u0906" + "< \u0907" + "< \u0908" + "< \u0909"
      + "< \u090a" + "< \u090b" + "< \u090c" + "< \u090d" + "< \u090e"
      + "< \u090f" + "< \u0910" + "< \u0911" + "< \u0912" + "< \u0913"
      + "< \u0914" + "< \u0915" + // Consonants
      "< \u0916" + "< \u0917" + "< \u0918" + "< \u0919" + "< \u091a"
      + "< \u091b" + "< \u091c" + "< \u091d" + "< \u091e" + "< \u091f"
      + "< \u0920" + "< \u0921" + "< \u0922" + "< \u0923" + "< \u0924"
      + "< \u0925" + "< \u0926" + "< \u0927" + "< \u0928" + "< \u0929"
      + // Nukta
      ", \u0928\u093c" + "< \u092a" + "< \u092b" + "< \u092c" + "< \u092d"
      + "< \u092e" + "< \u092f" + "< \u0930" + "< \u0931"
      + ", \u0930\u093c" + "< \u0932" + "< \u0933" + "< \u0934"
      + ", \u0933\u093c" + "< \u0935" + "< \u0936" + "< \u0937" + "< \u0938"
      + "< \u0939" + "< \u093a" + "< \u093b" + "< \u093c" + "< \u093d"
      + "< \u093e" + // Vowel signs
      "< \u093f" + "< \u0940" + "< \u0941" + "< \u0942" + "< \u0943"
      + "< \u0944" + "< \u0945" + "< \u0946" + "< \u0947" + "< \u0948"
      + "< \u0949" + "< \u094a" + "< \u094b" + "< \u094c" + "< \u094d"
      + "< \u094e" + "< \u094f" + "< \u0950" + "< \u0951" + "< \u0952"
      + "< \u0953" + "< \u0954" + "< \u0955" + "< \u0956" + "< \u0957"
      + "< \u0958" + ", \u0915\u093c" + "< \u0959" + ", \u0916\u093c"
      + "< \u095a" + ", \u0917\u093c" + "< \u095b" + ", \u091c\u093c"
      + "< \u095c" + ", \u0921\u093c" +// Consonant with dot below
      "< \u095d" + ", \u0922\u093c" + "< \u095e" + ", \u092b\u093c"
      + "< \u095f" + ", \u092f\u093c" + "< \u0960" + "< \u0961" + "< \u0962"
      + "< \u0963" + "< \u0964" + // Devanagari punctuation
      "< \u0965" + "< \u0966" + // Digits
      "< \u0967" + "< \u0968" + "< \u0969" + "< \u096a" + "< \u096b"
      + "< \u096c" + "< \u096d" + "< \u096e" + "< \u096f" + "< \u0970"
      + "< \u0971" + "< \u0972" + "< \u0973" + "< \u0974" + "< \u0975"
      + "< \u0976" + "< \u0977" + // Reserved
      "< \u0978" + "< \u0979" + "< \u097a" + "< \u097b" + "< \u097c"
      + "< \u097d" + "< \u097e" + "< \u097f" + "< \u0980" + "< \u0981"
      + // Bengali
      "< \u0982" + "< \u0983" + // anusvara, visarga
      "< \u0984" + "< \u0985" + // vowels
      "< \u0986" + "< \u0987" + "< \u0988" + "< \u0989" + "< \u098a"
      + "< \u098b" + "< \u098c" + "< \u098d" + "< \u098e" + "< \u098f"
      + "< \u0990" + "< \u0991" + "< \u0992" + "< \u0993" + "< \u0994"
      + "< \u0995" + // consonants
      "< \u0996" + "< \u0997" + "< \u0998" + "< \u0999" + "< \u099a"
      + "< \u099b" + "< \u099c" + "< \u099d" + "< \u099e" + "< \u099f"
      + "< \u09a0" + "< \u09a1" + "< \u09a2" + "< \u09a3" + "< \u09a4"
      + "< \u09a5" + "< \u09a6" + "< \u09a7" + "< \u09a8" + "< \u09a9"
      + "< \u09aa" + "< \u09ab" + "< \u09ac" + "< \u09ad" + "< \u09ae"
      + "< \u09af" + "< \u09b0" + ", \u09ac\u09bc" + "< \u09b1" + "< \u09b2"
      + "< \u09b3" + "< \u09b4" + "< \u09b5" + "< \u09b6" + "< \u09b7"
      + "< \u09b8" + "< \u09b9" + "< \u09ba" + "< \u09bb" + "< \u09bc"
      + "< \u09bd" + "< \u09be" + // vowel signs
      "< \u09bf" + "< \u09c0" + "< \u09c1" + "< \u09c2" + "< \u09c3"
      + "< \u09c4" + "< \u09c5" + "< \u09c6" + "< \u09c7" + "< \u09c8"
      + "< \u09c9" + "< \u09ca" + "< \u09cb" + ", \u09c7\u09be" + "< \u09cc"
      + ", \u09c7\u09d7" + "< \u09cd" + "< \u09ce" + "< \u09cf" + "< \u09d0"
      + "< \u09d1" + "< \u09d2" + "< \u09d3" + "< \u09d4" + "< \u09d5"
      + "< \u09d6" + "< \u09d7" + "< \u09d8" + "< \u09d9" + "< \u09da"
      + "< \u09db" + "< \u09dc"
      + ", \u09a1\u09bc" + "< \u09dd" + ", \u09a2\u09bc" + "< \u09de"
      + "< \u09df"
      + ", \u09af\u09bc" + "< \u09e0" + "< \u09e1" + "< \u09e2" + // vocalic L
      "< \u09e3" + "< \u09e4" + "< \u09e5" + // Digits
      "< \u09e6" + "< \u09e7" + "< \u09e8" + "< \u09e9" + "< \u09ea"
      + "< \u09eb" + "< \u09ec" + "< \u09ed" + "< \u09ee" + "< \u09ef"
      + "< \u09f0" + "< \u09f1" + "< \u09f2" + "< \u09f3" + "< \u09f4"
      + "< \u09f5" + "< \u09f6" + "< \u09f7" + "< \u09f8" + "< \u09f9"
      + "< \u09fa" + "< \u09fb" + "< \u09fc" + "< \u09fd" + "< \u09fe"
      + "< \u09ff" + "< \u0a00" + // gurmukhi
      "< \u0a01" + "< \u0a02" + "< \u0a03" + "< \u0a04" + // not assigned
      "< \u0a05" + "< \u0a06" + "< \u0a07" + "< \u0a08" + "< \u0a09"
      + "< \u0a0a" + "< \u0a0b" + "< \u0a0c" +
      "< \u0a0d" + "< \u0a0e" + "< \u0a0f" + "< \u0a10" +
      "< \u0a11" + "< \u0a12" + "< \u0a13" + "< \u0a14" + "< \u0a15"
      + "< \u0a16" + "< \u0a17" + "< \u0a18" + "< \u0a19" + "< \u0a1a"
      + "< \u0a1b" + "< \u0a1c" + "< \u0a1d" +
      "< \u0a1e" + "< \u0a1f" + "< \u0a20" + "< \u0a21" + "< \u0a22"
      + "< \u0a23" + "< \u0a24" + "< \u0a25" + "< \u0a26" + "< \u0a27"
      + "< \u0a28" +
      "< \u0a29" + "< \u0a2a" + "< \u0a2b" + "< \u0a2c" + "< \u0a2d"
      + "< \u0a2e" + "< \u0a2f" + "< \u0a30" + "< \u0a31" + "< \u0a32"
      + "< \u0a33" +
      "< \u0a34" + "< \u0a35" + "< \u0a36" + "< \u0a37" +
      "< \u0a38" + "< \u0a39" + "< \u0a3a" + "< \u0a3b" +
      "< \u0a3c" + "< \u0a3d" +
      "< \u0a3e" + "< \u0a3f" + "< \u0a40" + "< \u0a41" + "< \u0a42"
      + "< \u0a43" +
      "< \u0a44" + "< \u0a45" + "< \u0a46" + "< \u0a47" +
      "< \u0a48" + "< \u0a49" + "< \u0a4a" + "< \u0a4b" + "< \u0a4c"
      + "< \u0a4d" + "< \u0a4e" + "< \u0a4f" + "< \u0a50" + "< \u0a51"
      + "< \u0a52" + "< \u0a53" + "< \u0a54" + "< \u0a55" + "< \u0a56"
      + "< \u0a57" + "< \u0a58" +
      "< \u0a59" + ", \u0a16\u0a3c" + "< \u0a5a" + ", \u0a17\u0a3c" + "< \u0a5b"
      + ", \u0a1c\u0a3c" + "< \u0a5c" + ", \u0a21\u0a3c" + "< \u0a5d"
      + "< \u0a5e" + ", \u0a2b\u0a3c" + "< \u0a5f" +
      "< \u0a60" + "< \u0a61" + "< \u0a62" + "< \u0a63" + "< \u0a64"
      + "< \u0a65" + // gurmukhi digits
      "< \u0a66" + "< \u0a67" + "< \u0a68" + "< \u0a69" + "< \u0a6a"
      + "< \u0a6b" + "< \u0a6c" + "< \u0a6d" + "< \u0a6e" + "< \u0a6f"
      + "< \u0a70" + "< \u0a71" + "< \u0a72" + "< \u0a73" + "< \u0a74"
      + "< \u0a75" +
      "< \u0a76" + "< \u0a77" + "< \u0a78" + "< \u0a79" + "< \u0a7a"
      + "< \u0a7b" + "< \u0a7c" + "< \u0a7d" + "< \u0a7e" + "< \u0a7f"
      + "< \u0a80" +
      "< \u0a81" + "< \u0a82" + "< \u0a83" + "< \u0a84" + "< \u0a85"
      + "< \u0a86" + "< \u0a87" + "< \u0a88" + "< \u0a89" + "< \u0a8a"
      + "< \u0a8b" + "< \u0a8c" + "< \u0a8d" + "< \u0a8e" + "< \u0a8f"
      + "< \u0a90" + "< \u0a91" + "< \u0a92" + "< \u0a93" + "< \u0a94"
      + "< \u0a95" + "< \u0a96" + // consonants
      "< \u0a97" + "< \u0a98" + "< \u0a99" + "< \u0a9a" + "< \u0a9b"
      + "< \u0a9c" + "< \u0a9d" + "< \u0a9e" + "< \u0a9f" + "< \u0aa0"
      + "< \u0aa1" + "< \u0aa2" + "< \u0aa3" + "< \u0aa4" + "< \u0aa5"
      + "< \u0aa6" + "< \u0aa7" + "< \u0aa8" + "< \u0aa9" + "< \u0aaa"
      + "< \u0aab" + "< \u0aac" + "< \u0aad" + "< \u0aae" + "< \u0aaf"
      + "< \u0ab0" + "< \u0ab1" + "< \u0ab2" + "< \u0ab3" + "< \u0ab4"
      + "< \u0ab5" + "< \u0ab6" + "< \u0ab7" + "< \u0ab8" + "< \u0ab9"
      + "< \u0aba" + "< \u0abb" + "< \u0abc" + "< \u0abd" + "< \u0abe"
      + "< \u0abf" + "< \u0ac0" + "< \u0ac1" + "< \u0ac2" + "< \u0ac3"
      + "< \u0ac4" + // vowels signs
      "< \u0ac5" + "< \u0ac6" + "< \u0ac7" + "< \u0ac8" + "< \u0ac9"
      + "< \u0aca" + "< \u0acb" + "< \u0acc" + "< \u0acd" + "< \u0ace"
      + "< \u0acf" + "< \u0ad0" +
      "< \u0ad1" + "< \u0ad2" + "< \u0ad3" + "< \u0ad4" + "< \u0ad5"
      + "< \u0ad6" + "< \u0ad7" + "< \u0ad8" + "< \u0ad9" + "< \u0ada"
      + "< \u0adb" + "< \u0adc" + "< \u0add" + "< \u0ade" + "< \u0adf"
      + "< \u0ae0" + "< \u0ae1" + "< \u0ae2" + // vocalics
      "< \u0ae3" + "< \u0ae4" + "< \u0ae5" + // Digits
      "< \u0ae6" + "< \u0ae7" + "< \u0ae8" + "< \u0ae9" + "< \u0aea"
      + "< \u0aeb" + "< \u0aec" + "< \u0aed" + "< \u0aee" + "< \u0aef"
      + "< \u0af0" + "< \u0af1" +
      "< \u0af2" + "< \u0af3" + "< \u0af4" + "< \u0af5" + "< \u0af6"
      + "< \u0af7" + "< \u0af8" + "< \u0af9" + "< \u0afa" + "< \u0afb"
      + "< \u0afc" + "< \u0afd" + "< \u0afe" + "< \u0aff" + "< \u0b00"
      + // Oriya
      "< \u0b01" + "< \u0b02" + "< \u0b03" + "< \u0b04" + "< \u0b05"
      + // vowels
      "< \u0b06" + "< \u0b07" + "< \u0b08" + "< \u0b09" + "< \u0b0a"
      + "< \u0b0b" + "< \u0b0c" + "< \u0b0d" + "< \u0b0e" + "< \u0b0f"
      + "< \u0b10" + "< \u0b11" + "< \u0b12" + "< \u0b13" + "< \u0b14"
      + "< \u0b15" + // consonants
      "< \u0b16" + "< \u0b17" + "< \u0b18" + "< \u0b19" + "< \u0b1a"
      + "< \u0b1b" + "< \u0b1c" + "< \u0b1d" + "< \u0b1e" + "< \u0b1f"
      + "< \u0b20" + "< \u0b21" + "< \u0b22" + "< \u0b23" + "< \u0b24"
      + "< \u0b25" + "< \u0b26" + "< \u0b27" + "< \u0b28" + "< \u0b29"
      + "< \u0b2a" + "< \u0b2b" + "< \u0b2c" + "< \u0b2d" + "< \u0b2e"
      + "< \u0b2f" + "< \u0b30" + "< \u0b31" + "< \u0b32" + "< \u0b33"
      + "< \u0b34" +
      "< \u0b35" + "< \u0b36" + "< \u0b37" + "< \u0b38" + "< \u0b39"
      + "< \u0b3a" +
      "< \u0b3b" + "< \u0b3c" + "< \u0b3d" + "< \u0b3e" + // vowel signs
      "< \u0b3f" + "< \u0b40" + "< \u0b41" + "< \u0b42" + "< \u0b43"
      + "< \u0b44" + "< \u0b45" + "< \u0b46" + "< \u0b47" + "< \u0b48"
      + ", \u0b47\u0b56" +
      "< \u0b49" + "< \u0b4a" + "< \u0b4b" + ", \u0b47\u0b3e" + "< \u0b4c"
      + ", \u0b47\u0b57" +// Oriya Length Mark
      "< \u0b4d" + "< \u0b4e" + "< \u0b4f" +
      "< \u0b50" + "< \u0b51" +
      "< \u0b52" + "< \u0b53" + "< \u0b54" + "< \u0b55" +
      "< \u0b56" +
      "< \u0b57" +
      "< \u0b58" + "< \u0b59" + "< \u0b5a" + "< \u0b5b" + "< \u0b5c"
      + ", \u0b21\u0b3c" + "< \u0b5d" + ", \u0b22\u0b3c" + "< \u0b5e"
      + "< \u0b5f" + ", \u0b2f\u0b3c" +// rra & yya
      "< \u0b60"
      + "< \u0b61"
      + "< \u0b62"
      + "< \u0b63"
      + "< \u0b64"
      + "< \u0b65"
      + "< \u0b66"
      + "< \u0b67"
      + "< \u0b68"
      + "< \u0b69"
      + "< \u0b6a"
      + "< \u0b6b"
      + "< \u0b6c"
      + "< \u0b6d"
      + "< \u0b6e"
      + "< \u0b6f"
      + "< \u0b70"
      + "< \u0b71"
      + "< \u0b72"
      + "< \u0b73"
      + "< \u0b74"
      + "< \u0b75"
      + "< \u0b76"
      + "< \u0b77"
      + "< \u0b78"
      + "< \u0b79"
      + "< \u0b7a"
      + "< \u0b7b"
      + "< \u0b7c"
      + "< \u0b7d"
      + "< \u0b7e"
      + "< \u0b7f"
      + "< \u0b80"
      + // Tamil
      "< \u0b81" + "< \u0b82" + "< \u0b83" + "< \u0b84" + "< \u0b85"
      + "< \u0b86" + "< \u0b87" + "< \u0b88" + "< \u0b89" + "< \u0b8a"
      + "< \u0b8b" + "< \u0b8c" + "< \u0b8d" + "< \u0b8e" + "< \u0b8f"
      + "< \u0b90" + "< \u0b91" + "< \u0b92" + "< \u0b93" + "< \u0b94"
      + ", \u0b92\u0bd7" + "< \u0b95" + "< \u0b96" + "< \u0b97" + "< \u0b98"
      + "< \u0b99" + "< \u0b9a" + "< \u0b9b" + "< \u0b9c" + "< \u0b9d"
      + "< \u0b9e" + "< \u0b9f" + "< \u0ba0" + "< \u0ba1" + "< \u0ba2"
      + "< \u0ba3" + "< \u0ba4" + "< \u0ba5" + "< \u0ba6" + "< \u0ba7"
      + "< \u0ba8" + "< \u0ba9" + "< \u0baa" + "< \u0bab" + "< \u0bac"
      + "< \u0bad" + "< \u0bae" + "< \u0baf" + "< \u0bb0" + "< \u0bb1"
      + "< \u0bb2" + "< \u0bb3" + "< \u0bb4" + "< \u0bb5" + "< \u0bb6"
      + "< \u0bb7" + "< \u0bb8" + "< \u0bb9" + "< \u0bba" + "< \u0bbb"
      + "< \u0bbc" + "< \u0bbd" + "< \u0bbe" + // vowel mark
      "< \u0bbf" + "< \u0bc0" + "< \u0bc1" + "< \u0bc2" + "< \u0bc3"
      + "< \u0bc4" + "< \u0bc5" + "< \u0bc6" + "< \u0bc7" + "< \u0bc8"
      + "< \u0bc9" + "< \u0bca" + ", \u0bc6\u0bbe" + "< \u0bcb" + ", \u0bc7\u0bbe"
      + "< \u0bcc" + ", \u0bc6\u0bd7" + "< \u0bcd" + "< \u0bce" + "< \u0bcf"
      + "< \u0bd0" + "< \u0bd1" + "< \u0bd2" + "< \u0bd3" + "< \u0bd4"
      + "< \u0bd5" + "< \u0bd6" + "< \u0bd7" + "< \u0bd8" + "< \u0bd9"
      + "< \u0bda" + "< \u0bdb" + "< \u0bdc" + "< \u0bdd" + "< \u0bde"
      + "< \u0bdf" + // reserved
      "< \u0be0" + "< \u0be1" + "< \u0be2" + "< \u0be3" + "< \u0be4"
      + "< \u0be5" + // Digits
      "< \u0be6" + "< \u0be7" + "< \u0be8" + "< \u0be9" + "< \u0bea"
      + "< \u0beb" + "< \u0bec" + "< \u0bed" + "< \u0bee" + "< \u0bef"
      + "< \u0bf0" + // symbol
      "< \u0bf1" + // symbol
      "< \u0bf2" + // symbol
      "< \u0bf3" + // symbol
      "< \u0bf4" + // symbol
      "< \u0bf5" +
      "< \u0bf6" +
      "< \u0bf7" +
      "< \u0bf8" +
      "< \u0bf9" +
      "< \u0bfa" +
      "< \u0bfb" + // assigned but not defined
      "< \u0bfc" + // assigned but not defined
      "< \u0bfd" + // assigned but not defined
      "< \u0bfe" + // assigned but not defined
      "< \u0bff" + // assigned but not defined
      // Telegu
      "< \u0c00" + "< \u0c01" + "< \u0c02" + "< \u0c03" + "< \u0c04"
      + "< \u0c05" + "< \u0c06" + "< \u0c07" + "< \u0c08" + "< \u0c09"
      + // Vowels
      "< \u0c0a" + "< \u0c0b" + // vocalic R
      "< \u0c0c" + // vocalic L
      "< \u0c0d" + "< \u0c0e" + "< \u0c0f" + // Vowels
      "< \u0c10" + "< \u0c11" + "< \u0c12" + "< \u0c13" + "< \u0c14"
      + "< \u0c15" + "< \u0c16" + "< \u0c17" + "< \u0c18" + "< \u0c19"
      + // consonants
      "< \u0c1a" + "< \u0c1b" + "< \u0c1c" + "< \u0c1d" + "< \u0c1e"
      + "< \u0c1f" + "< \u0c20" + "< \u0c21" + "< \u0c22" + "< \u0c23"
      + "< \u0c24" + "< \u0c25" + "< \u0c26" + "< \u0c27" + "< \u0c28"
      + "< \u0c29" + "< \u0c2a" + "< \u0c2b" + "< \u0c2c" + "< \u0c2d"
      + "< \u0c2e" + "< \u0c2f" + "< \u0c30" + "< \u0c31" + "< \u0c32"
      + "< \u0c33" + // consonants
      "< \u0c34" + "< \u0c35" + "< \u0c36" + "< \u0c37" + "< \u0c38"
      + "< \u0c39" + // consonants
      "< \u0c3a" + "< \u0c3b" + "< \u0c3c" +
      "< \u0c3d" + "< \u0c3e" + // Vowel signs
      "< \u0c3f" + "< \u0c40" + "< \u0c41" + "< \u0c42" + "< \u0c43"
      + "< \u0c44" + "< \u0c45" + "< \u0c46" + "< \u0c47" + "< \u0c48"
      + ", \u0c46\u0c56" + "< \u0c49" + "< \u0c4a" + "< \u0c4b" + "< \u0c4c"
      + "< \u0c4d" + "< \u0c4e" + "< \u0c4f" +// reserved
      "< \u0c50" + "< \u0c51" + "< \u0c52" + "< \u0c53" + "< \u0c54"
      + "< \u0c55" + "< \u0c56" + "< \u0c57" +// reserved
      "< \u0c58" + "< \u0c59" + "< \u0c5a" + "< \u0c5b" +
      "< \u0c5c" + "< \u0c5d" + "< \u0c5e" + "< \u0c5f" + // Vocalics
      "< \u0c60" + "< \u0c61" + "< \u0c62" + "< \u0c63" + "< \u0c64"
      + "< \u0c65" + // reserved;
      "< \u0c66" + "< \u0c67" + "< \u0c68" + "< \u0c69" + // Digits 0,1,2,3
      "< \u0c6a" + "< \u0c6b" + "< \u0c6c" + "< \u0c6d" + "< \u0c6e"
      + "< \u0c6f" + // Digits 4,5,6,7,8,9
      "< \u0c70" + "< \u0c71" + "< \u0c72" + "< \u0c73" + "< \u0c74"
      + "< \u0c75" + "< \u0c76" + "< \u0c77" + "< \u0c78" + "< \u0c79"
      + "< \u0c7a" + "< \u0c7b" + "< \u0c7c" + "< \u0c7d" + "< \u0c7e"
      + "< \u0c7f" + // reserved
      "< \u0c80" + // Kannada
      "< \u0c81" +// reserved
      "< \u0c82" + "< \u0c83" + // Visarga
      "< \u0c84" +// reserved
      "< \u0c85" + "< \u0c86" + "< \u0c87" + "< \u0c88" + "< \u0c89"
      + "< \u0c8a" + "< \u0c8b" + // vocalic R
      "< \u0c8c" + // vocalic l
      // consonants
      "< \u0c8d" + "< \u0c8e" + "< \u0c8f" + "< \u0c90" + "< \u0c91"
      + "< \u0c92" + "< \u0c93" + "< \u0c94" + "< \u0c95" + "< \u0c96"
      + "< \u0c97" + "< \u0c98" + "< \u0c99" + "< \u0c9a" + "< \u0c9b"
      + "< \u0c9c" + "< \u0c9d" + "< \u0c9e" + "< \u0c9f" + "< \u0ca0"
      + "< \u0ca1" + "< \u0ca2" + "< \u0ca3" + "< \u0ca4" + "< \u0ca5"
      + "< \u0ca6" + "< \u0ca7" + "< \u0ca8" + "< \u0ca9" + "< \u0caa"
      + "< \u0cab" + "< \u0cac" + "< \u0cad" + "< \u0cae" + "< \u0caf"
      + "< \u0cb0" + "< \u0cb1" + // retroflex r
      "< \u0cb2" + "< \u0cb3" + "< \u0cb4" + "< \u0cb5" + "< \u0cb6"
      + "< \u0cb7" + "< \u0cb8" + "< \u0cb9" + "< \u0cba" + "< \u0cbb"
      + "< \u0cbc" + "< \u0cbd" +
      "< \u0cbe" + "< \u0cbf" + "< \u0cc0" + ", \u0cbf\u0cd5" +
      "< \u0cc1" + "< \u0cc2" + "< \u0cc3" + "< \u0cc4" + "< \u0cc5"
      + "< \u0cc6" + // vowel signs
      "< \u0cc7" + ", \u0cc6\u0cd5" + // Vowel length mark
      "< \u0cc8" + ", \u0cc6\u0cd6" + // AI length mark
      "< \u0cc9" + "< \u0cca" + ", \u0cc6\u0cc2" + "< \u0ccb" +
      ", \u0cc6\u0cc2\u0cd5" + "< \u0ccc" +
      "< \u0ccd" + "< \u0cce" +
      "< \u0ccf" + "< \u0cd0" +
      "< \u0cd1" + "< \u0cd2" + "< \u0cd3" + "< \u0cd4" + "< \u0cd5"
      + "< \u0cd6" + "< \u0cd7" + "< \u0cd8" + "< \u0cd9" + "< \u0cda"
      + "< \u0cdb" + "< \u0cdc" + "< \u0cdd" + "< \u0cde" +
      "< \u0cdf" +
      "< \u0ce0" +
      "< \u0ce1" +
      "< \u0ce2" +
      "< \u0ce3" +
      "< \u0ce4" +
      "< \u0ce5" +
      "< \u0ce6" +
      "< \u0ce7" +
      "< \u0ce8" +
      "< \u0ce9" +
      "< \u0cea" +
      "< \u0ceb" +
      "< \u0cec" +
      "< \u0ced" +
      "< \u0cee" +
      "< \u0cef" + "< \u0cf0" + "< \u0cf1" + "< \u0cf2" +
      "< \u0cf3" +
      "< \u0cf4" +
      "< \u0cf5" +
      "< \u0cf6" +
      "< \u0cf7" +
      "< \u0cf8" +
      "< \u0cf9" +
      "< \u0cfa" +
      "< \u0cfb" +
      "< \u0cfc" +
      "< \u0cfd" +
      "< \u0cfe" +
      "< \u0cff" +
      "< \u0d00" +
      "< \u0d01" + "< \u0d02" + "< \u0d03" + "< \u0d04" + "< \u0d05"
      + "< \u0d06" + "< \u0d07" + "< \u0d08" + "< \u0d09" + "< \u0d0a"
      + "< \u0d0b" + "< \u0d0c" + "< \u0d0d" + "< \u0d0e" + "< \u0d0f"
      + "< \u0d10" + "< \u0d11" + "< \u0d12" + "< \u0d13" + "< \u0d14"
      + "< \u0d15" + "< \u0d16" + "< \u0d17" + "< \u0d18" + "< \u0d19"
      + "< \u0d1a" + "< \u0d1b" + "< \u0d1c" + "< \u0d1d" + "< \u0d1e"
      + "< \u0d1f" + "< \u0d20" + "< \u0d21" + "< \u0d22" + "< \u0d23"
      + "< \u0d24" + "< \u0d25" + "< \u0d26" + "< \u0d27" + "< \u0d28"
      + "< \u0d29" + "< \u0d2a" + "< \u0d2b" + "< \u0d2c" + "< \u0d2d"
      + "< \u0d2e" + "< \u0d2f" + "< \u0d30" + "< \u0d31" + "< \u0d32"
      + "< \u0d33" + "< \u0d34" + // l - as in malayalam
      "< \u0d35" + "< \u0d36" + "< \u0d37" + "< \u0d38" + "< \u0d39"
      + "< \u0d3a" +
      "< \u0d3b" + "< \u0d3c" + "< \u0d3d" + "< \u0d3e" + "< \u0d3f"
      + "< \u0d40" + "< \u0d41" + "< \u0d42" + "< \u0d43" + "< \u0d44"
      + "< \u0d45" + "< \u0d46" + "< \u0d47" + "< \u0d48" + "< \u0d49"
      + "< \u0d4a" + ", \u0d46\u0d3e" +
      "< \u0d4b" + ", \u0d47\u0d3e" + "< \u0d4c" + ", \u0d46\u0d57" + "< \u0d4d"
      + "< \u0d4e" + "< \u0d4f" +
      "< \u0d50" + "< \u0d51" + "< \u0d52" + "< \u0d53" + "< \u0d54"
      + "< \u0d55" + "< \u0d56" + "< \u0d57" + "< \u0d58" + "< \u0d59"
      + "< \u0d5a" + "< \u0d5b" + "< \u0d5c" + "< \u0d5d" + "< \u0d5e"
      + "< \u0d5f" + "< \u0d60" + "< \u0d61" + "< \u0d62" + "< \u0d63"
      + "< \u0d64" + "< \u0d65" + "< \u0d66" + "< \u0d67" + "< \u0d68"
      + "< \u0d69" + "< \u0d6a" + "< \u0d6b" + "< \u0d6c" + "< \u0d6d"
      + "< \u0d6e" + "< \u0d6f" + "< \u0d70" + "< \u0d71" + "< \u0d72"
      + "< \u0d73" + "< \u0d74" + "< \u0d75" + "< \u0d76" + "< \u0d77"
      + "< \u0d78" + "< \u0d79" + "< \u0d7a" + "< \u0d7b" + "< \u0d7c"
      + "< \u0d7d" + "< \u0d7e" + "< \u0d7f";

  /**
   * Returns the bundle's only entry as one key/value row. The rule text uses the rule syntax of
   * java.text.RuleBasedCollator: '&' names the reset anchor, '<' makes the next item a primary
   * difference and ',' a tertiary one. Tracing the start, Z < U+0900 < U+0901 gives a string
   * beginning with U+0901 a higher primary weight than one beginning with Z or U+0900. Later, '<
   * U+0929, U+0928 U+093C' leaves both forms with one primary weight. A collator built from this
   * text at PRIMARY or SECONDARY strength would therefore compare them as equal, while TERTIARY
   * strength would still order them.
   */
  public Object[][] getContents() {
    // A String[][] can be returned as Object[][] because Java arrays are covariant. As a result,
    // storing a non-String value into this array would throw ArrayStoreException at run time
    // instead of failing to compile. One row with two columns fits the shape ListResourceBundle
    // expects: column 0 holds the key and column 1 the value. Adding another entry would need
    // another row, not another column.
    String myString[][] = new String[1][2];
    // The key is matched exactly, case included. A caller asking for any other key gets the value
    // from a parent bundle, or a MissingResourceException if no parent has that key. getString
    // casts the stored value to String, and that cast holds here because the value is the
    // collation1 string.
    myString[0][0] = "RuleStr";
    // The value is the shared static constant itself, and Java strings are immutable, so giving
    // the same instance to every caller cannot let one caller alter the rule another sees. When
    // editing the rule, each concatenated piece must keep its leading '<' or ',' operator. Two
    // characters with no operator between them are read as one contracting sequence. A ',' piece
    // attaches to whichever item comes just before it, so moving that piece would tie the
    // decomposed form to a different letter.
    myString[0][1] = collation1;
    // A new array is built on every call, so changes a caller makes to the returned rows never
    // reach later calls. The superclass reads these rows to fill its own lookup table, so callers
    // going through getString, getObject or getKeys see that table, not this array.
    return myString;
  }

} // end NewRuleCollation_generic_IN

// ****** End of Rule for the Generic Collation ********//
