/*
 * Both upload methods take one path: they wrap the request's progress listener, replace a file
 * source with an opened stream, wrap that stream in ProgressInputStream, clear the listener on the
 * request and pass the request to the inherited uploadPart or putObject. A request whose listener
 * wraps to null goes to the SDK unchanged. The static endpoint is read when a client is built and
 * after each setRegion, so setDefaultEndpoint must run before either to take effect.
 */
package com.seltanex.street.moment;

import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.internal.InputSubstream;
import com.amazonaws.services.s3.internal.RepeatableFileInputStream;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.seltanex.street.moment.amazon.ProgressListenerCallbackExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import me.garvanor.foundation.io.FileUtils;

/**
 * S3 client whose upload progress listeners run on the uploading thread, as the bytes are read.
 * The SDK's own listeners run later on another thread, where the "pause amazon" exception a
 * listener throws to cancel could not stop the transfer; here it aborts the running request.
 * <p>
 * setDefaultEndpoint pins every client made afterwards to another S3 endpoint (for example a
 * local test server); the endpoint then also survives setRegion.
 */
public class AmazonS3ClientTimeHut extends AmazonS3Client {
    /**
     * Volatile so clients built on other threads see the latest value; null or empty leaves the
     * SDK's own endpoint in place.
     */
    private static volatile String sDefaultEndpoint;

    public static void setDefaultEndpoint(String endpoint) {
        sDefaultEndpoint = endpoint;
    }

    public AmazonS3ClientTimeHut(AWSCredentials credentials) {
        super(credentials);
        // Applied after super so it overrides the endpoint the base constructor set.
        applyDefaultEndpoint();
    }

    @Override
    public void setRegion(Region region) {
        // The SDK's setRegion sets the region's own endpoint, so the pinned one is applied again
        // after it.
        super.setRegion(region);
        applyDefaultEndpoint();
    }

    private void applyDefaultEndpoint() {
        String endpoint = sDefaultEndpoint;
        if (!TextUtils.isEmpty(endpoint)) {
            setEndpoint(endpoint);
        }
    }

    public UploadPartResult uploadPartForTimeHut(UploadPartRequest request)
            throws AmazonClientException, AmazonServiceException {
        ProgressListenerCallbackExecutor listener =
                ProgressListenerCallbackExecutor.wrapListener(request.getGeneralProgressListener());
        // With no wrapped listener there is nothing to report, and the request is sent as it came.
        if (listener != null) {
            InputStream in = request.getInputStream();
            // A file part becomes a stream over just this part: InputSubstream starts at the file
            // offset and stops after the part size, and the final true closes the file stream
            // along with it.
            if (in == null && request.getFile() != null) {
                in = new InputSubstream(openFile(request.getFile()), request.getFileOffset(),
                        request.getPartSize(), true);
                // Cleared so the SDK sends the wrapped stream set below instead of reading the
                // file itself.
                request.setFile(null);
            }
            request.setInputStream(new ProgressInputStream(in, listener));
            // Removed so the SDK does not also report progress on its own thread; all events now
            // come from ProgressInputStream.
            request.setGeneralProgressListener(null);
        }
        return uploadPart(request);
    }

    public PutObjectResult putObjectTimeHut(PutObjectRequest request)
            throws AmazonClientException, AmazonServiceException {
        ProgressListenerCallbackExecutor listener =
                ProgressListenerCallbackExecutor.wrapListener(request.getGeneralProgressListener());
        if (listener != null) {
            InputStream in = request.getInputStream();
            File file = request.getFile();
            if (in == null && file != null) {
                // A stream does not tell the SDK its length or type, so both are taken from the
                // file here; a type already set is kept, else FileUtils' guess, else generic
                // binary.
                ObjectMetadata metadata = request.getMetadata() != null ? request.getMetadata() : new ObjectMetadata();
                metadata.setContentLength(file.length());
                if (metadata.getContentType() == null) {
                    String type = FileUtils.getMimeType(file.getPath());
                    metadata.setContentType(TextUtils.isEmpty(type) ? "application/octet-stream" : type);
                }
                request.setMetadata(metadata);
                in = openFile(file);
                request.setFile(null);
            }
            request.setInputStream(new ProgressInputStream(in, listener));
            request.setGeneralProgressListener(null);
        }
        return putObject(request);
    }

    private static InputStream openFile(File file) {
        try {
            // RepeatableFileInputStream supports mark and reset, which lets the SDK resend the
            // body on a retry.
            return new RepeatableFileInputStream(file);
        } catch (FileNotFoundException e) {
            // Rethrown as the SDK's unchecked client exception, so a missing file fails the upload
            // like any other client error.
            throw new AmazonClientException("Unable to read " + file, e);
        }
    }

    /**
     * Tells the listener about every chunk read, on the reading thread. A rewind for a retry
     * reports the bytes to be sent again as a negative count.
     */
    private static class ProgressInputStream extends FilterInputStream {
        private final ProgressListenerCallbackExecutor listener;
        /**
         * Bytes reported so far.
         */
        private long read;
        /**
         * The value of read at the last mark, the point a reset goes back to.
         */
        private long marked;

        ProgressInputStream(InputStream in, ProgressListenerCallbackExecutor listener) {
            super(in);
            this.listener = listener;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // -1 at end of stream reports nothing.
            if (b >= 0) {
                report(1);
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                report(n);
            }
            return n;
        }

        @Override
        public synchronized void mark(int readlimit) {
            super.mark(readlimit);
            marked = read;
        }

        @Override
        public synchronized void reset() throws IOException {
            super.reset();
            if (read != marked) {
                // Example: marked at 0, 5,000 bytes read, then reset: the event carries -5,000 and
                // read returns to 0, so a listener summing counts ends where the retry starts.
                ProgressEvent event = new ProgressEvent(ProgressEvent.RESET_EVENT_CODE, marked - read);
                read = marked;
                listener.progressChanged(event);
            }
        }

        private void report(int n) {
            read += n;
            listener.progressChanged(new ProgressEvent(n));
        }
    }
}
