/*
 * Read-only game record: an int id, a name, and the description string game_html.
 */
package com.torlero.javabeen;

public class GameInfo {
	private int game_id;
	private String game_name;
	/** 游戏说明 */
	private String game_html;

	public int getGame_id() {
		return game_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public String getGame_html() {
		return game_html;
	}
}
