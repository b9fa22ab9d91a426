/*
 * Public mutable fields with no accessors, so screens read and write every song value directly.
 */
package com.torlero.javabeen;

/**
 * 歌单里的一首歌 (SongInfos.song_infos)，由 ktvSongActivity 显示并交给 KtvEditSongActivity 编辑。
 */
public class songInfo {
	public int song_id;
	public String song_name;
	public String singer;
	public int score;
	public String song_remark;
}
