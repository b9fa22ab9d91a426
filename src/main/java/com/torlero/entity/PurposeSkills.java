package com.torlero.entity;

/**
 * 约聚目的技能. No caller reads a member of it.
 */
public class PurposeSkills {
}
