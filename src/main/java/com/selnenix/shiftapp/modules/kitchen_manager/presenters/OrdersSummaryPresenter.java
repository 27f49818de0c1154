/*
 * Presenter for the orders-summary screen: it asks the backend for the first unavailable week and
 * downloads a plans-summary report as an Excel file into the public Downloads folder. attachView
 * must run first to set the backend manager and the CompositeDisposable. downloadExcel takes the
 * file name from the Content-Disposition header and streams the body to disk through
 * writeResponseBodyToDisk. On failure that method deletes the partly written file; on success it
 * posts a toast to the main thread; in both cases it hides progress while a view is attached.
 * detachView only drops the view, so pending requests keep running and their UI calls are skipped.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.presenters;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.core.backend.IBackendManager;
import com.selnenix.shiftapp.model.kitchen_manager.Report;
import com.selnenix.shiftapp.model.request.LogLevel;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iOrdersSummaryMvpView;
import com.selnenix.shiftapp.presenter.iPresenter;
import com.selnenix.shiftapp.view.ShiftApplication;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

public class OrdersSummaryPresenter  implements iPresenter<iOrdersSummaryMvpView> {
    private final static String TAG = "OrderSummaryPresenter";

    private iOrdersSummaryMvpView view;

    private IBackendManager backendManager;
    /**
     * Created by attachView; detachView never disposes it.
     */
    private CompositeDisposable compositeDisposable;
    public OrdersSummaryPresenter() {
    }
    @Override
    public void attachView(iOrdersSummaryMvpView view) {
        this.view = view;
        backendManager = ShiftApplication.get(view.getContext())
                .getBackendManager();
        compositeDisposable = new CompositeDisposable();
    }
    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Fetches a string from the backend and passes it to saveFirstUnavailableWeek before hiding
     * progress.
     */
    public void getFirstUnavailableWeek()
    {
        if(view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(
                backendManager.getReportsFirstUnavailableWeek()
                        .subscribe(
                                response -> {
                                    if(view != null) {
                                        view.saveFirstUnavailableWeek(response);
                                        view.setProgressVisibility(false);
                                    }
                                },
                                throwable -> {
                                    if(view != null){
                                        view.setProgressVisibility(false);
                                        view.showErrorHttp(throwable);
                                        backendManager.logToServer(TAG, LogLevel.Error, String.format("getFirstUnavailableWeek -> error: %s",throwable.getMessage()));
                                    }
                                }
                        )
        );
    }



    /**
     * context is kept for the toast shown after saving. Progress stays visible through the
     * download and is hidden in writeResponseBodyToDisk's finally block, or in the error callback
     * here if the request fails.
     */
    public void downloadExcel(final Context context, Report report)
    {
        if(view != null)
            view.setProgressVisibility(true);
        compositeDisposable.add(
                backendManager.getPlansSummary(report)
                        .subscribe(
                                response -> {
                                        // The body is read and saved only while a view is
                                        // attached; if the screen has detached, the download is
                                        // never written.
                                        if(view != null)
                                        {
                                            // The file name is the header text after the first
                                            // "UTF-8''" (filename*=UTF-8''Week%201.xlsx), cut
                                            // before ".xlsx", URL-decoded, with ".xlsx" added
                                            // back: "Week 1.xlsx". A missing header or one
                                            // without "UTF-8''" makes this line throw. Both split
                                            // arguments are regular expressions, so "." matches
                                            // any character.
                                            String headerName = URLDecoder.decode(response.headers().get("Content-Disposition").split("UTF-8''")[1].split(".xlsx")[0], "UTF-8")+".xlsx";
                                            // The returned boolean is ignored, because the writer
                                            // reports both success and failure to the user itself.
                                            writeResponseBodyToDisk(context, headerName, response.body());
                                        }
                                },
                                throwable -> {
                                    if(view != null){
                                        view.setProgressVisibility(false);
                                        view.showErrorHttp(throwable);
                                        backendManager.logToServer(TAG, LogLevel.Error, String.format("downloadExcel -> error: %s",throwable.getMessage()));
                                    }
                                }
                        )
        );
    }
    /**
     * Saves the body into Downloads under the given name. It returns true only when the whole
     * stream was copied and flushed.
     */
    private boolean writeResponseBodyToDisk(Context context, String filename, ResponseBody body) {
        try {
            // new File(filename).getName() keeps only the last path segment, so a header name of
            // "a/b.xlsx" is saved as "b.xlsx" directly in Downloads.
            File futureStudioIconFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), new File(filename).getName());
            InputStream inputStream = null;
            OutputStream outputStream = null;
            boolean saved = false;
            try {
                // Copies in chunks of 4096 bytes; read returns -1 at the end of the stream.
                byte[] fileReader = new byte[4096];
                // OkHttp gives -1 here when the size is unknown. The value is used only in the
                // debug log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                // saved is set before the return so that the finally block keeps the file and
                // shows the toast.
                saved = true;
                return true;
            } catch (IOException ignore) {
                // An I/O failure while copying is printed, logged to the server and shown as an
                // error. The finally block then removes the partly written file.
                ignore.printStackTrace();
                backendManager.logToServer(TAG, LogLevel.Error, String.format("writeResponseBodyToDisk -> error: %s", ignore.getMessage()));
                if (view != null) {
                    view.showErrorHttp(ignore);
                }
                return false;
            } finally {
                // finally runs on success and on failure. It closes the streams, deletes the file
                // unless it was saved, and then updates the UI.
                if (inputStream != null) {
                    // If close() throws, the rest of this block is skipped and the outer catch
                    // returns false.
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                // Removes the partly written file after any failed copy.
                if (!saved) {
                    futureStudioIconFile.delete();
                }
                // Progress is hidden whether or not the save succeeded, but only while a view is
                // still attached.
                if(view != null){
                    /** Means the user doesn't leave the screen so we update the UI**/
                    if (saved) {
                        // Posting to the main looper creates the toast on the UI thread, whichever
                        // thread runs this method.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getResources().getString(R.string.file_download), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    view.setProgressVisibility(false);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
