/*
 * Wraps a ResultInfo and a list of songInfo entries. Both are stored and returned unchanged.
 */
package com.torlero.javabeen;

import java.util.List;

public class SongInfos extends BaseEntity {
	
	private ResultInfo result_info;
	private List<songInfo> song_infos;
	public ResultInfo getResult_info(){
		return result_info;
	}
	public List<songInfo> getSong_infos(){
		return song_infos;
	}
	public void setResult_info(ResultInfo result_info){
		this.result_info = result_info;
	}
	public void setSong_infos(List<songInfo> song_infos){
		this.song_infos = song_infos;
	}
	
}
