package com.pelrara.raven.util.res;

import com.pelrara.raven.util.RegionCustom;

import java.util.ListResourceBundle;

/**
 * Regional defaults for United States: workdays from Sunday (index 0) to Saturday, default paper and
 * measure unit, as RegionCustom reads them.
 */
public class RegionCustomElements_US extends ListResourceBundle {
  public Object[][] getContents() {
    Boolean[] workdays = {
      Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE,
      Boolean.TRUE, Boolean.TRUE, Boolean.FALSE };
    return new Object[][] {
      {"workdays", workdays},
      {"defaultPaper", Integer.valueOf(RegionCustom.LETTER)},
      {"measureUnit", Integer.valueOf(RegionCustom.INCH)},
    };
  }
}
