/*
 * Asks a remote service whether the installed version has an update. If the reply carries an
 * apkUrl, it downloads that file while showing a progress dialog. doInBackground sends the
 * request, and onPostExecute parses the reply on the UI thread and calls download, which shows the
 * dialog and starts a plain thread running DownloadThread. That thread sets the shared fields
 * progress and downloadFile and posts messages to mHandler. The handler updates the bar, passes
 * the finished file to handleDownloadFile, or dismisses the dialog on failure. A zip is unpacked
 * into a www folder on external storage, and an apk is handed to the system installer.
 */
package com.sylarix.drow.network.asynctask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.sylarix.drow.R;
import com.sylarix.drow.dto.ResponseDto;
import com.sylarix.platform.utils.DeviceUtils;
import com.sylarix.platform.utils.JSONUtils;
import com.sylarix.platform.utils.LogUtils;
import com.sylarix.platform.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<Object, Object, ResponseDto> {
    /**
     * Message codes that DownloadThread sends to mHandler.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAILED = 3;

    /**
     * Percentage written by the download thread and read by mHandler on DOWN_UPDATE.
     */
    private int progress;
    private ProgressBar mProgress;
    private Context context;
    private Dialog downloadDialog;
    /**
     * Set by DownloadThread before it writes. handleDownloadFile reads it only after DOWN_OVER has
     * arrived.
     */
    private File downloadFile;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this task. Messages
     * from the download thread are therefore handled there, where the dialog and the bar can be
     * changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    handleDownloadFile();
                    break;
                case DOWN_FAILED:
                    downloadDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    public CheckUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    protected ResponseDto doInBackground(Object[] params) {
        // Stays null if building or sending the request throws. onPostExecute then throws on
        // getData and catches the exception, so no download starts.
        ResponseDto responseDto = null;
        try {
            //build request json data
            String apkVersion = DeviceUtils.getApkVersion(context);
            JSONObject reqJsonObject = new JSONObject();
            reqJsonObject.put("apkVersion", apkVersion);
            //request
            responseDto = NetworkUtils.myRequest("checkUpdate", "http://service.example:8002/service-appplatform",
                    reqJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseDto;
    }

    @Override
    protected void onPostExecute(ResponseDto responseDto) {
        try {
            //解析返回的data
            JSONObject respJsonObject = JSONUtils.safetyParse(responseDto.getData());
            //若有url，则进行下载安装
            if (respJsonObject.has("apkUrl")) {
                // A reply without apkUrl means there is no update, and nothing is shown.
                String apkZipUrl = respJsonObject.getString("apkUrl");
                download(apkZipUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleDownloadFile() {
        // Dismissed first, so the dialog closes even if handling the file throws.
        downloadDialog.dismiss();
        try {
            //文件全名
            String downloadFileName = downloadFile.getName();
            //文件类型
            String prefix = downloadFileName.substring(downloadFileName.lastIndexOf(".") + 1);
            // The file is dispatched on the text after the last dot, so "web-2048.zip" gives
            // "zip". Any other extension leaves the file as it is.
            if (prefix.equals("zip")) {
                //解压www文件
                //文件输入流
                InputStream inputStream = new FileInputStream(downloadFile);
                //zip
                ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(zipInputStream);
                //输出流目录
                File wwwFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/YZDrow/www");
                // The trailing separator makes the prefix test below match only paths inside the
                // folder, not a sibling such as "www2".
                String wwwFolderPath = wwwFolder.getCanonicalPath() + File.separator;
                //解压
                ZipEntry zipEntry;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    if (!zipEntry.isDirectory()) {
                        File fOut = new File(wwwFolder, zipEntry.getName());
                        // Entries whose canonical path resolves outside the www folder, for
                        // example through "../" segments, are skipped and not written.
                        if (!fOut.getCanonicalPath().startsWith(wwwFolderPath)) {
                            continue;
                        }
                        // Creates the missing parent directories of a nested entry before its
                        // output stream is opened.
                        if (!fOut.exists()) {
                            (new File(fOut.getParent())).mkdirs();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(fOut);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        int b;
                        // Copies the current entry one byte at a time until the stream reports its
                        // end.
                        while ((b = bufferedInputStream.read()) != -1) {
                            bufferedOutputStream.write(b);
                        }
                        bufferedOutputStream.close();
                        fileOutputStream.close();
                    }
                }
                bufferedInputStream.close();
                zipInputStream.close();
                inputStream.close();
            } else if (prefix.equals("apk")) {
                // ACTION_VIEW with the package-archive MIME type opens the system installer.
                // NEW_TASK lets startActivity run from a Context that is not an Activity.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse("file://" + downloadFile.toString()),
                        "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void download(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        // Because the dialog cannot be cancelled, it closes only through DOWN_OVER or DOWN_FAILED.
        builder.setCancelable(false);
        View v = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
        mProgress = v.findViewById(R.id.progress);
        builder.setView(v);
        downloadDialog = builder.create();
        downloadDialog.show();

        // The download runs on its own thread because this method is called from onPostExecute on
        // the UI thread.
        DownloadThread downloadThread = new DownloadThread(url);
        Thread thread = new Thread(downloadThread);
        thread.start();
    }

    //下载线程
    private class DownloadThread implements Runnable {
        private String downloadUrl;

        public DownloadThread(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        @Override
        public void run() {
            try {
                //下载文件的URL
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Identity encoding asks the server not to compress, so the bytes read are the
                // file itself.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(100000);
                conn.connect();
                InputStream is = conn.getInputStream();
                //获取要下载的文件夹信息
                File downloadFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/YZDrow/Download");
                if (!downloadFolder.exists()) {
                    downloadFolder.mkdirs();
                }
                //文件全名
                String downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                //文件总长，取自文件名中最后一个"-"与"."之间的部分
                String lengthStr = downloadFileName.substring(downloadFileName.lastIndexOf("-") + 1,
                        downloadFileName.lastIndexOf("."));
                // The file name is the URL text after the last slash. The total length is taken
                // from that name, not from the response: "web-2048.zip" gives "2048". A name
                // without a number there throws, which leads to DOWN_FAILED.
                int length = Integer.parseInt(lengthStr);
                downloadFile = new File(downloadFolder, downloadFileName);
                FileOutputStream fos = new FileOutputStream(downloadFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Float division comes before scaling, so 512 of 2048 bytes gives 0.25 * 100 =
                    // 25.
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    //下载完毕后，处理文件
                    if (numread <= 0) {
                        // read returns -1 at the end of the stream. That ends the loop and tells
                        // the handler the file is ready.
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (true);
                fos.close();
                is.close();
            } catch (Exception e) {
                // Any failure, including a bad length in the name, is logged to a file and closes
                // the dialog through DOWN_FAILED.
                LogUtils.logError2File(e);
                mHandler.sendEmptyMessage(DOWN_FAILED);
            }

        }
    }
}
