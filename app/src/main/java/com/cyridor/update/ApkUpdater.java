/*
 * Downloads an APK from a URL on a background thread and then opens the package installer on it.
 * startUpdate keeps one static thread and starts a new download only when no earlier one is still
 * alive, so calls made during a download are ignored. The task writes the HTTP response body to a
 * fixed file under external storage, then fires an ACTION_VIEW intent with the APK mime type for
 * that file. An IOException is printed and the install step is skipped.
 */
package com.cyridor.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApkUpdater {


    static Thread updateThread;
    public static void startUpdate(Context ctx, String apkUrl) {

        if(updateThread==null || !updateThread.isAlive()) {
            updateThread = new Thread(new ApkDownloadTask(ctx, apkUrl), "apk-update");
            updateThread.start();
        }
    }


    private static class ApkDownloadTask implements Runnable {

        public ApkDownloadTask(Context ctx, String apkUrl) {
            this.apkUrl=apkUrl;
            this.context=ctx;
        }
        Context context;
        public String apkUrl;

        DefaultHttpClient httpClient = new DefaultHttpClient();

        public void downloadApk(Context ctx, String url) {
            try {
                // Every download overwrites the same dispatch_app.apk in the download folder of
                // external storage.
                String destination = Environment.getExternalStorageDirectory()+ "/download/";

                File removeme = new File(destination);
                removeme.mkdirs();

                String fileName = "dispatch_app.apk";


                File willbefile = new File(removeme,fileName);

                FileOutputStream out = new FileOutputStream(willbefile);
                HttpGet httpget = new HttpGet(url);

                HttpResponse resp = httpClient.execute(httpget);

                // The body is fully written and the file closed before the installer starts;
                // consumeContent then releases the response.
                resp.getEntity().writeTo(out);
                out.close();
                resp.getEntity().consumeContent();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                int NEW_TASK=0x10000000;
                int REORDER_TO_FRONT=0x00020000;
                // sets the flag to activity as a new task
                intent.addFlags(NEW_TASK | REORDER_TO_FRONT | Intent.FLAG_FROM_BACKGROUND);
                // Rebuilds the path of the file just written, so it must stay in step with
                // destination and fileName above.
                String filePath = Environment.getExternalStorageDirectory()+ "/download/dispatch_app.apk";
                Uri fileUri = Uri.fromFile(new File(filePath));

                intent.setDataAndType(fileUri,"application/vnd.android.package-archive");
                ctx.startActivity(intent);


            } catch (IOException e) {
                System.out.print(e);
            }
        }

        @Override
        public void run() {
            this.downloadApk(this.context, this.apkUrl);
        }
    }


}
