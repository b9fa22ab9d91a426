package com.torlero.javabeen;

/**
 * 用户
 */
public class Users {
}
