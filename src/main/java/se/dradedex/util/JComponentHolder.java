package se.dradedex.util;

/**
 * Marks a component that holds other components.
 */
public interface JComponentHolder {
}
