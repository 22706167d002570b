/*
 * Holds XML resource ids as int constants. settings here (2132148227) is a different id from
 * R$string.settings (2131886446).
 */
package com.selnovik.tv;

public final class R$xml {
  public static final int backup_descriptor = 2132148224;
  public static final int default_configs = 2132148225;
  public static final int network_security_config = 2132148226;
  public static final int settings = 2132148227;
}
