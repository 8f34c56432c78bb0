/*
 * Supplies a file as an OkHttp request body, copying it to the sink in 2048-byte chunks and
 * reporting the running upload percentage to a ProgressListener after each chunk is written.
 */
package hr.cs.aviion.ui.ugc;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ProgressRequestBody extends RequestBody {

    private File file;
    private ProgressListener listener;

    public ProgressRequestBody(File file, final ProgressListener listener) {
        super();
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("*/*");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        long fileLength = file.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(file);
        long uploaded = 0;

        try {
            int read;

            while ((read = in.read(buffer)) != -1) {
                uploaded += read;

                sink.write(buffer, 0, read);
                // The ratio is taken in float and truncated by the int cast: for a 10,000-byte
                // file the first chunk gives 2048 / 10000 * 100 = 20.48, reported as 20, and the
                // last chunk reports 100.
                listener.onProgress((int) ((((float) uploaded) / fileLength) * 100));
            }
        } finally {
            in.close();
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
