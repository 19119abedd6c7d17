/*
 * Exposes one fixed public array of three integer attribute identifiers.
 */
package com.torvanex.digital.master;

public final class ThemeAttrs {
  public static final int[] themeAttrs = {
      2130903131
      ,2130904236
      ,2130904238};
}
