package com.pelrara.raven.util.res;

import com.pelrara.raven.util.RegionCustom;

import java.util.ListResourceBundle;

/**
 * Regional defaults for United Kingdom and the regions RegionCustom maps to it: workdays from Sunday (index 0) to Saturday, default paper and
 * measure unit, as RegionCustom reads them.
 */
public class RegionCustomElements_GB extends ListResourceBundle {
  public Object[][] getContents() {
    Boolean[] workdays = {
      Boolean.FALSE, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE,
      Boolean.TRUE, Boolean.TRUE, Boolean.FALSE };
    return new Object[][] {
      {"workdays", workdays},
      {"defaultPaper", Integer.valueOf(RegionCustom.A4)},
      {"measureUnit", Integer.valueOf(RegionCustom.CM)},
    };
  }
}
