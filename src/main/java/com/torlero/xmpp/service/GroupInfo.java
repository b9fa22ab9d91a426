/*
 * Named group that holds its FriendInfo members by reference. setMembers keeps the list given, so
 * later changes to that list show through getMembers.
 */
package com.torlero.xmpp.service;

import java.util.List;

public class GroupInfo {
    private List<FriendInfo> members;

    private String name;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FriendInfo> getMembers() {
        return members;
    }

    public void setMembers(List<FriendInfo> members) {
        this.members = members;
    }
}
