package com.torlero.entity;

/**
 * 通讯录朋友信息 (ContactsResult.user_infos). No caller reads a member of it.
 */
public class ContactsInfo {
}
