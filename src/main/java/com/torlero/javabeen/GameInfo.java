package com.torlero.javabeen;

public class GameInfo {
	private int game_id;
	private String game_name;
	/** 游戏说明 */
	private String game_html;

	public int getGame_id() {
		return game_id;
	}

	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_html() {
		return game_html;
	}

	public void setGame_html(String game_html) {
		this.game_html = game_html;
	}
}
