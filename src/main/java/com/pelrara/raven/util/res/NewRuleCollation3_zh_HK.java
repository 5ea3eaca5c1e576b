package com.pelrara.raven.util.res;

import java.util.ListResourceBundle;

/**
 * Part 3 of the Hong Kong rule text, which LotusCollator joins with parts 1 to 3 in order. The
 * repository holds no rule text for this part, so it is empty and part 2 alone takes effect.
 */
public class NewRuleCollation3_zh_HK extends ListResourceBundle {
  public Object[][] getContents() {
    return new Object[][] {{"RuleStr", ""}};
  }
}
