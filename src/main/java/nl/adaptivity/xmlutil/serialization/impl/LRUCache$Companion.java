/*
 * Empty holder with no members, stored in LRUCache's static Companion field.
 */
package nl.adaptivity.xmlutil.serialization.impl;

public final class LRUCache$Companion {
}
