package com.torlero.javabeen;

import java.io.Serializable;

/**
 * 访客。Element of Visits.user_visits and passed in intents as part of a list, so it is
 * Serializable. No caller reads a member of it yet.
 */
public class UserVisits implements Serializable {
	private static final long serialVersionUID = 1L;
}
