package com.calrario.market.Globals;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.calrario.market.Interfaces.CalrarioApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Downloads a product cover through Retrofit and writes it to a file on a background AsyncTask.
 */
public class DownloadFile {
    private static DownloadFileTask_BookImage downloadFileTask_BookImage;
    private static Context mContext;

    public static void downloadCover(Context context, int productId, final String filename, final File destinationFile) {
        mContext = context;
        // Retrofit needs the base URL to end in "/"; the filename passed to downloadFile is
        // resolved against it.
        final String baseApiFile = Utility.serverUrl("https://market.example/Content/images/Product/");

        //setting up a Retrofit builder
        Retrofit.Builder builderFile = new Retrofit.Builder()
                .baseUrl(baseApiFile)
                .addConverterFactory(ScalarsConverterFactory.create());

        //creating an httpClient instance
        OkHttpClient.Builder httpClientFile = new OkHttpClient.Builder();

        //building a retrofit file instance based on our apiInstance and CalrarioApi interface
        Retrofit retrofitFile = builderFile.client(httpClientFile.build()).build();
        CalrarioApi apiInstanceFile = retrofitFile.create(CalrarioApi.class);

        //setup a call and attach it to the onResponse/onFailure callbacks
        Call<ResponseBody> requestFile = apiInstanceFile.downloadFile(filename);

        requestFile.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //save the file to disk in the background, after any save already running
                if(response.isSuccessful()) {

                    // The body is read on the background task, so the disk write stays off the
                    // callback thread.
                    downloadBookImage(response.body(), filename, destinationFile);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Returns false while the previous save task is RUNNING: this body then gets a task of its own,
     * which AsyncTask's serial executor starts after the running one. Returns true once a new task
     * has been started in the previous task's place.
     */
    private static Boolean downloadBookImage(ResponseBody body, String filename, final File destinationFile)
    {
        // Only RUNNING keeps the previous task in place. A task that is PENDING or FINISHED is replaced.
        if(downloadFileTask_BookImage != null && downloadFileTask_BookImage.getStatus() == AsyncTask.Status.RUNNING) {
            new DownloadFileTask_BookImage().execute(body, filename, destinationFile);
            return false;
        }

        downloadFileTask_BookImage = new DownloadFileTask_BookImage();
        downloadFileTask_BookImage.execute(body, filename, destinationFile);

        return true;
    }

    /**
     * Streams the body into destinationFile in 4096-byte chunks, replacing any earlier content. An
     * IOException is printed and not rethrown, and bytes already written stay on disk.
     */
    private static void saveToDisk(ResponseBody body, final File destinationFile) {
        InputStream is = null;
        OutputStream os = null;

        try
        {
            is = body.byteStream();
            os = new FileOutputStream(destinationFile);

            byte[] fileReader = new byte[4096];
            while (true) {
                // read gives -1 at end of stream. Otherwise it gives the count actually read,
                // which can be under 4096, so only that many bytes are written.
                int read = is.read(fileReader);
                if (read == -1) {
                    break;
                }

                os.write(fileReader, 0, read);
            }
            os.flush();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The execute arguments are body, filename and destinationFile in that order. doInBackground
     * casts them back by position.
     */
    private static class DownloadFileTask_BookImage extends AsyncTask<Object, Pair<Integer, Long>, String>
    {
        String filename;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... objects) {
            // These casts must match the argument order in downloadBookImage.execute.
            ResponseBody body = (ResponseBody) objects[0];
            filename = (String) objects[1];
            saveToDisk(body, (File) objects[2]);

            return null;
        }

        @SafeVarargs
        @Override protected final void onProgressUpdate(Pair<Integer, Long>... progress) {

        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
