package com.torlero.javabeen;

/**
 * Only declared as a list element type by the screens; no caller reads a member of it.
 */
public class Users {
}
