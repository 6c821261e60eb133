/*
 * Ordinals follow declaration order: LEFT 0, MID 1, RIGHT 2.
 */
package com.melteza.skin;

/**
 * 一排相连按钮中的位置，决定哪一侧是圆角
 */
public enum ButtonPosition {
	LEFT, MID, RIGHT
}
