// Stand-in for the B4X HttpUtils2Service: runs a job's request off the main thread, then raises jobdone.
package nz.alvozo.igcgem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import anywheresoftware.b4a.BA;

public class httputils2service {
    public static String _process_globals() {
        return "";
    }

    static void _submitjob(httpjob job) {
        new Thread(() -> {
            try {
                String server = System.getProperty("stub.server");
                // With stub.server set, an https URL for club.example/x becomes the server URL
                // followed by /club.example/x, matching ClubServer's routes; the real service
                // requests the URL as given.
                String url = server == null ? job._url : job._url.replaceFirst("^https://", server + "/");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (job._postdata != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(job._postdata.getBytes(StandardCharsets.UTF_8));
                    }
                }
                if (connection.getResponseCode() >= 300) {
                    throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
                }
                try (InputStream in = connection.getInputStream()) {
                    job._response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                job._success = true;
            } catch (Exception e) {
                job._errormessage = e.toString();
            }
            BA.handler.post(() -> {
                try {
                    ((BA) ((Class<?>) job._target).getField("processBA").get(null)).raiseEvent(job, "jobdone", job);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            });
        }).start();
    }
}
