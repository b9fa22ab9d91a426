package com.torlero.javabeen;

/**
 * Type of SongInfos.song_infos. No caller reads a member of it.
 */
public class songInfo {
}
