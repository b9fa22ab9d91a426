/*
 * Holds a single game_info and a game_infos list next to the result info. They are set separately,
 * and nothing links the single entry to the list.
 */
package com.torlero.javabeen;

import java.util.List;

public class GameInfos extends BaseEntity {
	private GameInfo game_info;
	private List<GameInfo> game_infos;
	private ResultInfo result_info;
	public GameInfo getGame_info(){
		return game_info;
	}
	public List<GameInfo> getGame_infos(){
		return game_infos;
	}
	public ResultInfo getResult_info(){
		return result_info;
	}
	public void setGame_info(GameInfo game_info){
		this.game_info = game_info;
	}
	public void setGame_infos(List<GameInfo> game_infos){
		this.game_infos = game_infos;
	}
	public void setResult_info(ResultInfo result_info){
		this.result_info = result_info;
	}
}
