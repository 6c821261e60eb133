/*
 * Provider kinds; AppConfig.providerType picks one, YYJ by default.
 */
package cn.evledex.calendar.config;

public enum ProviderType {
	YYJ,
	CY,
	PE,
	THINKMAIL
}
