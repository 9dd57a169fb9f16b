/*
 * Final subclass of BaseValue adding nothing; no class can extend it.
 */
package types.values;

public final class FinalValue extends BaseValue {
}
