/*
 * Builds multipart POST bodies on the inherited mHttpPost for uploads. File paths, in-memory
 * bitmaps and text fields each become named parts of one browser-compatible MultipartEntity, which
 * is then set as the request entity. Either method must run before the inherited post is sent.
 * Each call replaces the previous entity and empties the caller's file map, and the bitmap map too
 * where one is passed.
 */
package com.velrifen.skusernames.models;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UNUploadFileConnection extends UNRemoteConnection {
    private MultipartEntity reqEntity;
    private FileBody fileBody;

    /**
     * Each pathFiles entry maps a part name to a local file path, and postParams maps field names
     * to text values.
     */
    public void addFileData(final Map<String, String> pathFiles, final Map<String, String> postParams) {

        mHttpPost.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // A new entity for each call, so parts from an earlier call are not carried over.
        reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        for (Map.Entry<String, String> entry : pathFiles.entrySet()) {
            fileBody = new FileBody(new File(entry.getValue()));
            reqEntity.addPart(entry.getKey(), fileBody);

        }
        try {
            // If a text part throws, the remaining postParams are skipped, but the entity with the
            // parts added so far is still attached.
            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                reqEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), "text/plain", Charset.forName("UTF-8")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHttpPost.setEntity(reqEntity);
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 600000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 600000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        // Empties the caller's map, so it cannot be reused for a second upload; postParams is left
        // intact.
        pathFiles.clear();
    }

    /**
     * Parts are added in order: files, then bitmaps, then text fields.
     */
    public void addFileBitmapData(final Map<String, String> pathFiles, final Map<String, Bitmap> bitmaps, final Map<String, String> postParams) {

        mHttpPost.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        for (Map.Entry<String, String> entry : pathFiles.entrySet()) {
            fileBody = new FileBody(new File(entry.getValue()));
            reqEntity.addPart(entry.getKey(), fileBody);
        }

        for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // Each bitmap is encoded to PNG in memory and sent with the file name thumbnail.png,
            // whatever its part key.
            entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, bao);
            ByteArrayBody byteBody = new ByteArrayBody(bao.toByteArray(), "thumbnail.png");
            reqEntity.addPart(entry.getKey(), byteBody);
            try {
                bao.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            for (Map.Entry<String, String> entry : postParams.entrySet()) {
                reqEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), "text/plain", Charset.forName("UTF-8")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHttpPost.setEntity(reqEntity);
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 600000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 600000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        pathFiles.clear();
        // Both the file map and the bitmap map are emptied after use; postParams keeps its
        // entries.
        bitmaps.clear();
    }
}
