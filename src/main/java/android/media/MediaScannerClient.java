/*
 * Declares callbacks through which a scanner reports files, string tags and MIME types.
 */
package android.media;

public interface MediaScannerClient
{
public void scanFile(String path, long lastModified, long fileSize, boolean isDirectory, boolean noMedia);
public void handleStringTag(String name, String value);
public void setMimeType(String mimeType);
public void catchedFile(String filepath);
}
