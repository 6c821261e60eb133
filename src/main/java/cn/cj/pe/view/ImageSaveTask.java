/*
 * Saves an image from a message to external storage in the background and shows the outcome in a
 * toast. saveImage opens the source either as an http(s) URL or through the ContentResolver, then
 * works out a file name and extension. It copies the stream into a file under a pushemail folder
 * and returns that file's path relative to the storage root. Any exception makes it return null,
 * which onPostExecute reports as a failure.
 */
package cn.cj.pe.view;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import cn.cj.recipient.R;
import cn.cj.recipient.helper.CursorUtils;
import cn.cj.pe.mail.mime.AttachmentNameUtils;

import com.melteza.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

import org.apache.commons.io.IOUtils;

final class ImageSaveTask extends AsyncTask<String, Void, String> {
  ImageSaveTask(SingleMessageView messageView) {
    this.messageView = messageView;
  }
  
  private String saveImage(String... args) {
    InputStream inputStream = null;
    FileOutputStream outputStream = null;
    try {
      String imageUrl = args[0];
      String fileName = null;
      String extension = null;
      // startsWith("http") covers both http and https; anything else is treated as a content URI.
      if (imageUrl.startsWith("http")) {
        URL url = new URL(imageUrl);
        URLConnection connection = url.openConnection();
        inputStream = connection.getInputStream();
        String path = url.getPath();
        int slashIndex = path.lastIndexOf("/");
        // The name is the URL-decoded last path segment, so /img/photo%201 gives photo 1; an empty
        // last segment falls back to saved_image.
        if (slashIndex != -1 && slashIndex + 1 < path.length()) {
          fileName = path.substring(slashIndex + 1);
          fileName = URLDecoder.decode(fileName, "UTF-8");
        } else {
          fileName = "saved_image";
        }
        // The MIME type is needed only for a name without a dot; here it comes from the response's
        // Content-Type.
        if (fileName.indexOf('.') == -1)
          extension = connection.getContentType(); 
      } else {
        ContentResolver resolver = this.messageView.getContext().getContentResolver();
        Uri imageUri = Uri.parse(imageUrl);
        Cursor cursor = resolver.query(imageUri, SingleMessageView.PROJECTION, null, null, null);
        if (cursor != null) {
          try {
            // Column 1 of the first row of the PROJECTION query supplies the name; with no row or
            // no cursor, saved_image is used.
            if (cursor.moveToNext())
              fileName = cursor.getString(1); 
          } finally {
            cursor.close();
          } 
        } else {
          fileName = null;
        } 
        if (fileName == null)
          fileName = "saved_image"; 
        if (fileName.indexOf('.') == -1)
          extension = resolver.getType(imageUri); 
        inputStream = resolver.openInputStream(imageUri);
      } 
      // Adds the extension mapped from the MIME type, or jpeg if there is none. photo 1 with
      // image/png becomes photo 1.png when the mapping returns png, and photo 1.jpeg when there is
      // no type.
      if (fileName.indexOf('.') == -1) {
        String suffix = null;
        if (extension != null)
          suffix = AttachmentNameUtils.getExtensionForMimeType(extension); 
        if (suffix == null)
          suffix = "jpeg"; 
        fileName = new StringBuilder(String.valueOf(fileName)).append(".").append(suffix).toString();
      } 
      fileName = CursorUtils.sanitizeFileName(fileName);
      File storageDir = Environment.getExternalStorageDirectory();
      File saveDir = new File(storageDir.getPath() + "/pushemail");
      if (!saveDir.exists())
        saveDir.mkdirs(); 
      File imageFile = CursorUtils.createUniqueFile(saveDir, fileName);
      outputStream = new FileOutputStream(imageFile);
      IOUtils.copy(inputStream, outputStream);
      outputStream.flush();
      outputStream.close();
      outputStream = null;
      String filePath = imageFile.getPath();
      String str1 = storageDir.getPath();
      // Strips the storage root from the path, so <root>/pushemail/photo 1.png becomes
      // /pushemail/photo 1.png for the success toast.
      String result = filePath.replace(str1, "").toString().trim();
      if (inputStream != null)
        inputStream.close(); 
      inputStream = null;
      return result;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The streams are closed again here so they are released on failure; on success they were
      // already closed and set to null.
      try {
        if (outputStream != null)
          outputStream.close(); 
      } catch (Exception e) {
        e.printStackTrace();
      } 
      try {
        if (inputStream != null)
          inputStream.close(); 
      } catch (Exception e) {
        e.printStackTrace();
      } 
    } 
    return null;
  }
  
  protected final String doInBackground(String... args) {
    return saveImage(args);
  }
  
  /**
   * A null name means saving failed; otherwise the relative path fills the image_saved_as message.
   */
  protected final void onPostExecute(String fileName) {
    String message;
    if (fileName == null) {
      message = this.messageView.getContext().getString(R.string.image_saving_failed);
    } else {
      message = this.messageView.getContext().getString(R.string.image_saved_as, new Object[] { fileName });
    } 
    ToastHelper.setText(this.messageView.getContext(), message, Toast.LENGTH_LONG);
    ToastHelper.show();
  }
  
  final SingleMessageView messageView;
}
