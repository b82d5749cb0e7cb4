/*
 * Holds no attribute identifiers; the class has no members at all.
 */
package uld.sdk;

public final class R$attr {
}
