/*
 * Setters that turn the bold, underline, strike-through, text color and background color formats
 * on or off.
 */
package cn.cj.pe.richedit;

public interface FormatToggles 
{
	void setBoldEnable(boolean isEnable);
	void setUnderLineEnable(boolean isEnable);
	void setStrikeThrougnEnable(boolean isEnable);
	void setTextColorEnable(boolean isEnable);
	void setTextBackgroundColorEnable(boolean isEnable);
}
