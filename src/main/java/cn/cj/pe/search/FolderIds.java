package cn.cj.pe.search;

import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.search.SearchSpecification.SearchCondition;
import cn.cj.recipient.Account2;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a search's condition tree into the WHERE clause of a messages query (with the folder
 * name as column "name"); every value is a bound argument.
 */
public class FolderIds {

	/** The row id of the account's local folder of that name, -1 when it has none. */
	public static long getFolderId(Account2 account, String folderName) {
		try {
			LocalFolder folder = account.getLocalStore().getFolder(folderName);
			folder.open(LocalFolder.OPEN_MODE_RW);
			return folder.getId();
		} catch (MessagingException e) {
			return -1;
		}
	}

	public static void buildWhereClause(Account2 account, ConditionsTreeNode node, StringBuilder query, List<String> args) {
		if (node == null) {
			query.append("1");
			return;
		}
		if (node.value == ConditionOperator.CONDITION) {
			appendCondition(account, node.condition, query, args);
			return;
		}
		query.append("(");
		buildWhereClause(account, node.left, query, args);
		query.append(node.value == ConditionOperator.AND ? ") AND (" : ") OR (");
		buildWhereClause(account, node.right, query, args);
		query.append(")");
	}

	private static void appendCondition(Account2 account, SearchCondition condition, StringBuilder query, List<String> args) {
		String value = condition.value;
		String column;
		switch (condition.field) {
			case SUBJECT: column = "subject"; break;
			case SENDER: column = "sender_list"; break;
			case TO: column = "to_list"; break;
			case CC: column = "cc_list"; break;
			case BCC: column = "bcc_list"; break;
			case MESSAGE_CONTENTS: column = "text_content"; break;
			case THREAD_ID: column = "root"; break;
			case FOLDER:
				// a counting folder ("read", "flag", "vip", ...) holds none: it shows what it counts
				List<String> searchArgs = new ArrayList<String>();
				try {
					String search = account.getLocalStore().getFolder(value).getSearchWhere(searchArgs);
					if (search != null) {
						query.append("(").append(search).append(")");
						args.addAll(searchArgs);
						return;
					}
				} catch (MessagingException e) {
					// without a local store the folder's id below is -1
				}
				column = "folder_id";
				value = Long.toString(getFolderId(account, value));
				break;
			case INTEGRATE:
				// the unified inbox gathers the inboxes
				column = "name";
				value = "1".equals(value) ? "INBOX" : value;
				break;
			default:
				// every folder is searchable
				query.append("? = '1'");
				args.add(value);
				return;
		}
		query.append(column);
		switch (condition.operator) {
			case EQUALS: query.append(" = ?"); break;
			case NOT_EQUALS: query.append(" != ?"); break;
			case CONTAINS: case STARTSWITH: case ENDSWITH: query.append(" LIKE ?"); break;
			default: query.append(" NOT LIKE ?"); break;
		}
		switch (condition.operator) {
			case CONTAINS: case NOT_CONTAINS: value = "%" + value + "%"; break;
			case STARTSWITH: case NOT_STARTSWITH: value = value + "%"; break;
			case ENDSWITH: case NOT_ENDSWITH: value = "%" + value; break;
			default: break;
		}
		args.add(value);
	}
}
