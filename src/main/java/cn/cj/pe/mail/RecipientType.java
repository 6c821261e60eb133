package cn.cj.pe.mail;

public enum RecipientType {
	TO, CC, BCC
}
