/*
 * A plain holder for one parsed config entry. Every field keeps its default (null, 0 or false)
 * until its setter runs.
 */
package com.melteza.skin;

/**
 * skin_config.xml 中的一项：名字、图片的原始密度、是否带按下状态（bind）、是否九宫格图，
 * 以及平常和按下时的图片名。
 */
public class SkinItem {

	private String name;

	private float level;

	private boolean bind;

	private boolean ninePatch;

	/**
	 * The same array is stored and returned with no copy, so a caller's changes show in the item.
	 */
	private String[] images;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public boolean isNinePatch() {
		return ninePatch;
	}

	public void setNinePatch(boolean ninePatch) {
		this.ninePatch = ninePatch;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}
}
