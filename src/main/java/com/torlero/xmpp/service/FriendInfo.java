/*
 * Contact entry: getDisplayName returns the alias, or the username when the alias is null or
 * empty. getJid appends "@" and Constants.OPENFIRE_NAME to the username and returns null when no
 * username is set.
 */
package com.torlero.xmpp.service;

import android.text.TextUtils;

import com.torlero.util.Constants;

import java.io.Serializable;

public class FriendInfo implements Serializable{
    private String username;
    private String alias;
    private String label;
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getDisplayName() {
        return TextUtils.isEmpty(alias) ? (username) : alias;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getJid() {
        return username == null ? null : username + "@" + Constants.OPENFIRE_NAME;
    }
}
