/*
 * Builds the setup title by prefixing the product name with "Setup ".
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

final class SetupTitle {
  public static @NotNull String getTitle() {
    return "Setup " + ProductInfo.getName();
  }
}
