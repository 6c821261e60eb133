package cn.cj.pe.attachment;

/**
 * AttachmentInfo用于表示邮件附件的信息，其中包含文件名、文件大小、文件类型等，
 * 供CloudSaveTask生成附件下载地址。
 * 
 * @see CloudSaveTask
 * */
final class AttachmentInfo {
	/**
	 * 附件所在邮件的标识
	 */
	public String fileId;

	/**
	 * 文件名
	 */
	public String fileName;

	/**
	 * 文件偏移量
	 */
	public String offset;

	/**
	 * 文件类型
	 */
	public String type;

	/**
	 * 编码方式
	 */
	public String encoding;

	/**
	 * 文件大小
	 */
	public int size;

	final CloudSaveTask owner;

	AttachmentInfo(CloudSaveTask o) {
		owner = o;
	}
}
