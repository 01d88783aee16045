/*
 * Key type for TypedPropertyMap. With no equals or hashCode of its own, each instance is a
 * distinct key.
 */
package hec.rss.wq.ui;

public class TypedKey<T> {
}
