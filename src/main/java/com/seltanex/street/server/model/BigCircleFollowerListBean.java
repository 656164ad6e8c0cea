/*
 * A page of users; next_page is an Integer, so a missing value stays null instead of 0.
 */
package com.seltanex.street.server.model;

import com.seltanex.street.models.User;

import java.util.List;

public class BigCircleFollowerListBean {
    public List<User> list;
    public Integer next_page;
}
