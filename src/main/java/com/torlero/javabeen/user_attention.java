package com.torlero.javabeen;

/**
 * Type of Friend and Friends. No caller reads a member of it.
 */
public class user_attention {
}
