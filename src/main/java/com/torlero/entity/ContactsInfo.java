package com.torlero.entity;

/**
 * 通讯录朋友信息 (ContactsResult.user_infos)
 */
public class ContactsInfo {
}
