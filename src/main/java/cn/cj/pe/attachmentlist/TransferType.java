package cn.cj.pe.attachmentlist;

/**
 * 
 * 表示复制或移动的枚举
 *
 */
enum TransferType {
	/** 复制 */
	COPY,

	/** 移动 */
	MOVE;
}
