/*
 * An Attr is a Node and declares no members of its own.
 */
package nl.adaptivity.xmlutil.dom2;

public interface Attr extends Node {
}
