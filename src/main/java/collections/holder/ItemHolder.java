/*
 * Final class holding one raw ArrayList; the reference is fixed, but callers can change its
 * contents.
 */
package collections.holder;

import java.util.ArrayList;

public final class ItemHolder {
  public final ArrayList items = new ArrayList<>();
}
