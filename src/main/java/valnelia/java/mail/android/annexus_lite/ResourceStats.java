/*
 * Holds the latest RAM and storage readings in static fields shared across instances, each -1
 * until set.
 */
package valnelia.java.mail.android.annexus_lite;

import java.math.BigDecimal;

final class ResourceStats {
  static BigDecimal ramUsedPercent = new BigDecimal(-1);
  static BigDecimal freeStorageBytes = new BigDecimal(-1);
  static BigDecimal freeStorageGb = new BigDecimal(-1);
  static BigDecimal availableRam = new BigDecimal(-1);
}
