/*
 * Lets the user pick a conversion mode for each attachment file extension. The modes are stored in
 * rows under AttachmentUris.contentUri for the attachment id parsed from the launching intent's
 * data URI. onCreate builds one spinner per extension. setupSpinner fills it from a string array,
 * restores the stored mode as its selection, and attaches a listener whose choices come back
 * through applyConvertMode. Spinner view ids double as keys: getExtensionName turns each into the
 * extension name that selects its row, and the spinner position is stored directly as convertmode.
 */
package cn.cj.pe.activity.setup;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.AttachmentUris;
import unnamed.SpinnerSelectListener;
import unnamed.FormatSetBackListener;

public class PeAttachmentFormatSet extends BaseActivity {

	private long attachmentId;

	/*
	 * 获取当前保存的转换格式
	 */
	private int getConvertMode(int id) {
		// Returns -1 when the id has no extension, the query gives no cursor, or no row matches.
		// Otherwise it returns column 3 of the first matching row.
		String extName = getExtensionName(id);
		if (extName != null) {
			Uri.Builder builder = AttachmentUris.contentUri(attachmentId).buildUpon();
			String selection = "name='" + extName + "'";
			Cursor cursor = getContentResolver().query(builder.build(), null,
					selection, null, null);

			if (cursor != null) {
				int convertmode = -1;
				if (cursor.moveToFirst()) {
					convertmode = cursor.getInt(3);
				}
				cursor.close();
				return convertmode;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/*
	 * 初始化title栏
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_title_txv);
		title.setText(2131493523);
		Button btnBack = (Button) findViewById(R.id.title_back_bnt);
		btnBack.setOnClickListener(new FormatSetBackListener(this));
	}

	/**
	 * 设置Spinner的默认显示
	 * 
	 * @param resId
	 * @param adapterId
	 */
	private void setupSpinner(int resId, int adapterId) {
		Spinner spinner = (Spinner) findViewById(resId);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, adapterId, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The stored selection is applied before the listener is attached. If the listener still
		// reports that position, saveConvertMode finds it unchanged and writes nothing.
		restoreSpinnerSelection(resId, spinner);
		spinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
	}

	/**
	 * 保存转换格式
	 * 
	 * @param resId
	 * @param position
	 */
	private void saveConvertMode(int resId, long position) {
		// Only an existing row is changed: -1 means there is no row or no extension, so nothing is
		// inserted. The write is also skipped when the position equals the stored value. For
		// example, stored 0 and chosen 2 updates the row, while a report of the restored 0 does
		// not.
		int value = getConvertMode(resId);
		if (value != position && value != -1) {
			String extName = getExtensionName(resId);
			if (extName != null) {
				Uri.Builder builder = AttachmentUris.contentUri(attachmentId)
						.buildUpon();
				ContentValues values = new ContentValues();
				values.put("convertmode", position);
				String selection = "name = '" + extName + "' ";
				getContentResolver().update(builder.build(), values, selection,
						null);
			}
		}
	}

	// 恢复已保存的选择
	private void restoreSpinnerSelection(int id, Spinner sp) {
		int convertmode = getConvertMode(id);
		if (convertmode != -1) {
			sp.setSelection(convertmode);
		}
	}

	/**
	 * 对外接口，保存传递过来的转换格式
	 * 
	 * @param convertMode
	 * @param id
	 * @param position
	 */
	public static void applyConvertMode(PeAttachmentFormatSet convertMode,
			int id, long position) {
		// Static hook that lets code outside the class reach the private save. id is the spinner's
		// view id and position is its selected index.
		convertMode.saveConvertMode(id, position);
	}

	/**
	 * 获取扩展名
	 * 
	 * @param id
	 * @return
	 */
	private String getExtensionName(int id) {
		// Every spinner set up in onCreate needs a case here. An id without one returns null, and
		// its spinner is neither restored nor saved.
		switch (id) {
		case R.id.txt:
			return "txt";
		case R.id.doc:
			return "doc";
		case R.id.xls:
			return "xls";
		case R.id.ppt:
			return "ppt";
		case R.id.pps:
			return "pps";
		case R.id.html:
			return "html";
		case R.id.htm:
			return "htm";
		case R.id.pdf:
			return "pdf";
		case R.id.rar:
			return "rar";
		case R.id.zip:
			return "zip";
		case R.id.jpg:
			return "jpg";
		case R.id.jpeg:
			return "jpeg";
		case R.id.bmp:
			return "bmp";
		case R.id.gif:
			return "gif";
		case R.id.png:
			return "png";
		case R.id.pcx:
			return "pcx";
		case R.id.tif:
			return "tif";
		case R.id.tiff:
			return "tiff";
		case R.id.ico:
			return "ico";
		default:
			return null;
		}
	}

	/**
	 * 创建该activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_activity_attachment_format_manager);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.pe_titlebar_layout);
		// 初始化标题栏
		initTitleBar();

		Intent intent = getIntent();
		Uri uri = intent.getData();
		
		// The numeric last segment of the data URI must be parsed before any spinner is set up,
		// because each setup queries under it.
		attachmentId = ContentUris.parseId(uri);

		// document
		setupSpinner(R.id.txt, 2131165191);
		setupSpinner(R.id.doc, 2131165192);
		setupSpinner(R.id.xls, R.array.spinner_tables_item);
		setupSpinner(R.id.ppt, R.array.spinner_slides_item);
		setupSpinner(R.id.pps, R.array.spinner_slides_item);

		// html 与 htm 使用同一个选项列表

		setupSpinner(R.id.html, R.array.spinner_html_item);
		setupSpinner(R.id.htm, R.array.spinner_html_item);

		setupSpinner(R.id.pdf, R.array.spinner_pdf_item);

		// 压缩

		setupSpinner(R.id.rar, R.array.spinner_rar_item);

		// 压缩
		setupSpinner(R.id.zip, R.array.spinner_zip_item);

		// 图片

		setupSpinner(R.id.jpeg, 2131165201);
		setupSpinner(R.id.jpg, 2131165199);
		setupSpinner(R.id.gif, 2131165201);
		setupSpinner(R.id.bmp, 2131165201);
		setupSpinner(R.id.png, 2131165200);
		setupSpinner(R.id.pcx, 2131165201);
		setupSpinner(R.id.tif, 2131165201);
		setupSpinner(R.id.tiff, 2131165201);
		setupSpinner(R.id.ico, 2131165201);

	}
}
