/*
 * Empty common supertype with no fields or methods, extended by several response holders in this
 * package.
 */
package com.torlero.javabeen;

public class BaseEntity {
}
