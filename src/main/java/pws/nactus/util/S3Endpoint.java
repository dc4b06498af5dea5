package pws.nactus.util;

import android.content.Context;
import android.net.Uri;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import pws.nactus.R;

/**
 * The s3_endpoint setting (beside server_url): when it is set, the app's S3 clients talk to it
 * instead of AWS, path-style (ENDPOINT/BUCKET/KEY), and the S3 links the app keeps
 * (https://BUCKET.s3-REGION.amazonaws.com/KEY) are read from there. When it is empty both stay on AWS.
 */
public final class S3Endpoint {

    private S3Endpoint() {
    }

    /** Points the client at the setting; called right after the client is built, before any transfer. */
    public static AmazonS3Client point(Context context, AmazonS3Client s3) {
        String endpoint = context.getString(R.string.s3_endpoint);
        if (!endpoint.isEmpty()) {
            s3.setEndpoint(endpoint);
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return s3;
    }

    /** The address to fetch an S3 link from: under the setting when it is set, else the link itself. */
    public static String url(Context context, String link) {
        String endpoint = context.getString(R.string.s3_endpoint);
        Uri uri = Uri.parse(link);
        String host = uri.getHost();
        if (endpoint.isEmpty() || host == null || !host.endsWith(".amazonaws.com") || uri.getEncodedPath() == null) {
            return link;
        }
        // virtual-hosted links name the bucket in the host, path-style ones in the path
        String bucket = host.startsWith("s3") ? "" : "/" + host.substring(0, Math.max(host.indexOf(".s3"), 0));
        return endpoint.replaceAll("/+$", "") + bucket + uri.getEncodedPath();
    }
}
