/*
 * Sends one blocking JSON POST or GET over HttpURLConnection with a bearer token and a Host
 * header, and turns every outcome into a ResponseModel instead of throwing. A 200 reply is parsed
 * into the requested class by JsonHelper. Any other status reads the error stream into dataString
 * and records an exception naming the code and reason. I/O and other failures are caught and named
 * in ExceptionTypeString. The token comes from AuthPreferences when setContext was called, and
 * from AccountUtils otherwise; both methods do network work on the calling thread, so Android
 * needs them off the main thread.
 */
package ru.jalnezo.simedpatientcommon.core.network;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AccountUtils;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AuthPreferences;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;
import ru.jalnezo.simedpatientcommon.core.helpers.JsonHelper;

public class HttpHelper<TRequest, TResponse> {
    // A server that takes this long to connect or to send the next part of its answer fails the request.
    public static final int TIMEOUT_MS = 30000;
    /**
     * Set only when a call fails and not cleared when a new call starts; each call copies it into
     * result.exception.
     */
    public Exception LastException;
    /**
     * Names the catch block that fired; it is reset to empty on each call and left empty for
     * non-200 replies.
     */
    public String ExceptionTypeString;
    private final String TAG = "HttpHelper";
    private Context mContext;

    public ResponseModel<TResponse> SendPost(String uri, TRequest data, Class<TResponse> responseClass) {
        ExceptionTypeString = "";
        String responseString = "";
        String host = getHostFromURL(uri);
        ResponseModel<TResponse> result = new ResponseModel<>();
        String json = "";
        String authTokenString = "";
        // A failed JSON export only gets logged and the request is skipped
        try {
            JsonHelper<TRequest> requestJsonHelper = new JsonHelper<>();
            json = requestJsonHelper.ExportToJSON(data);
            // Declared outside the try so the finally block can disconnect it.
            HttpURLConnection conn = null;
            try {
                // An empty token still sends the header as "Bearer ".
                authTokenString = getAuthToken();
                URL url = new URL(uri);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // Counts bytes, not characters: {"n":"Я"} is 9 characters but 10 bytes in
                // Android's default UTF-8, matching the body written below.
                conn.setRequestProperty("Content-Length", "" + Integer.toString(json.getBytes().length));
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setRequestProperty("User-Agent", "SiMedPatient");
                conn.setRequestProperty("Authorization", "Bearer " + authTokenString);
                conn.setRequestProperty("Host", host);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);

                //Send request
                OutputStream os = conn.getOutputStream();
                byte[] input = json.getBytes("UTF-8");
                os.write(input);
                os.close();
                conn.connect();
                // Blocks until the status line arrives; a timeout surfaces as an IOException,
                // caught below.
                int responseCode = conn.getResponseCode();
                result.statusCode = responseCode;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                InputStream is;
                // Any status other than 200, including 201 or 204, takes the error path and leaves
                // data null.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    String m = conn.getResponseMessage();
                    is = conn.getErrorStream();
                    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    // getErrorStream may return null when the reply has no body; the guard then
                    // yields an empty dataString.
                    while (is != null && (bytesRead = is.read(buffer)) != -1) {
                        baos1.write(buffer, 0, bytesRead);
                    }
                    byte[] bytes = baos1.toByteArray();
                    responseString = new String(bytes, "UTF-8");
                    Log.e(TAG, responseString);
                    if (m == null) m = "";
                    // A 404 with reason Not Found becomes "Ошибка выполнения запроса: 404 Not
                    // Found"; a null reason adds nothing after the code and its space.
                    LastException = new Exception("Ошибка выполнения запроса: " + responseCode + " " + m);
                } else {
                    is = conn.getInputStream();
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, bytesRead);
                    }
                    byte[] bytes = baos.toByteArray();
                    responseString = new String(bytes, "UTF-8");
                    JsonHelper<TResponse> responseJsonHelper = new JsonHelper<>();
                    // If parsing throws, the generic catch below records it, and dataString then
                    // holds the "Exception:" text instead of the raw body.
                    TResponse r = responseJsonHelper.ImportFromJSON(responseString, responseClass);
                    result.data = r;
                }
            }
            catch (MalformedURLException e) {
                LastException = e;
                ExceptionTypeString = "MalformedURLException";
                responseString = ExceptionTypeString + ":" + e.getMessage();
            }
            catch (IOException e) {
                LastException = e;
                ExceptionTypeString = "IOException";
                responseString = ExceptionTypeString + ":" + e.getMessage();
            }
            catch (Exception e) {
                LastException = e;
                ExceptionTypeString = "Exception";
                responseString = ExceptionTypeString + ":" + e.getMessage();
            }
            finally {
                // Runs on success and after every inner catch, so each opened connection is
                // released.
                if (conn != null) conn.disconnect();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        // Filled after the try, so every path, including the outer catch, returns a complete
        // model.
        result.dataString = responseString;
        result.exception = LastException;
        result.message = ExceptionTypeString;
        SLogger.i("HTTP", "======================POST Запрос============================");
        // Logs the request body as sent, or an empty string if the export failed.
        SLogger.i("HTTP", json);

        SLogger.i("HTTP", "URL: " + uri + " | " + result.statusCode + " | " + responseString);
        return result;
    }

    /**
     * Prefers the token saved in AuthPreferences when a context is set. Otherwise it reads the
     * AccountUtils token model and returns empty when that holds no value.
     */
    private String getAuthToken() {
        String authTokenString;
        authTokenString = "";
        if (mContext!=null)
        {
            AuthPreferences ap = new AuthPreferences(mContext);
            authTokenString = ap.getAuthToken();
        }else{
            // mContext is null on this branch, so getInstance receives null.
            TokenModel t = (TokenModel) AccountUtils.getInstance(mContext).getTokenModel().getValue();
            if(t!=null) {
                authTokenString = t.access_token;
            }
        }
        return authTokenString;
    }

    // Отправка запроса методом Get
    public ResponseModel<TResponse> SendGet(String uri, Class<TResponse> responseClass) {
        // Follows the same flow as SendPost, but without a body or an export step: there is no
        // Content-Length, the token is read after the connection opens, and only the response line
        // is logged.
        ExceptionTypeString = "";
        String responseString = "";
        String host = getHostFromURL(uri);
        ResponseModel<TResponse> result = new ResponseModel<>();

        HttpURLConnection conn = null;
        try {
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            String authTokenString = getAuthToken();
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("User-Agent", "SiMedPatient");
            conn.setRequestProperty("Host", host);
            conn.setRequestProperty("Authorization", "Bearer " + authTokenString);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);

            //Send request
            conn.connect();
            int responseCode = conn.getResponseCode();
            result.statusCode = responseCode;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream is;

            // Only 200 is parsed; every other status goes to the error branch below.
            if(responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                byte[] buffer=new byte[8192];
                int bytesRead;

                while((bytesRead=is.read(buffer))!=-1){
                    baos.write(buffer, 0, bytesRead);
                }
                byte[] bytes=baos.toByteArray();
                responseString = new String(bytes, "UTF-8");
                JsonHelper<TResponse> responseJsonHelper = new JsonHelper<TResponse>();
                TResponse r = responseJsonHelper.ImportFromJSON(responseString, responseClass);
                result.data = r;
            } else {
                String m = conn.getResponseMessage();
                is = conn.getErrorStream();

                ByteArrayOutputStream baos1 = new ByteArrayOutputStream();

                byte[] buffer = new byte[8192];
                int bytesRead;

                // Null-guarded as in SendPost, so a bodiless error reply gives an empty
                // dataString.
                while(is != null && (bytesRead=is.read(buffer))!=-1){
                    baos1.write(buffer, 0, bytesRead);
                }

                byte[] bytes=baos1.toByteArray();
                responseString = new String(bytes, "UTF-8");

                Log.e(TAG, responseString);
                if(m==null) m = "";
                LastException = new Exception("Ошибка выполнения запроса: " + responseCode + " " + m);
            }
        } catch (MalformedURLException e) {
            LastException = e;
            ExceptionTypeString = "MalformedURLException";
            responseString = ExceptionTypeString + ":" + e.getMessage();
        }
        catch (IOException e) {
            LastException = e;
            ExceptionTypeString = "IOException";
            responseString = ExceptionTypeString + ":" + e.getMessage();
        }
        catch (Exception e) {
            LastException = e;
            ExceptionTypeString = "Exception";
            responseString = ExceptionTypeString + ":" + e.getMessage();
        }
        finally {
            if (conn != null) conn.disconnect();
        }
        result.dataString = responseString;
        result.exception = LastException;
        result.message = ExceptionTypeString;
        SLogger.i("HTTP", "=======================GET Запрос============================");
        SLogger.i("HTTP", "URL: " + uri + " | " + result.statusCode + " | " + responseString);
        return result;
    }
    public void setContext(Context cont)
    {
        mContext = cont;
    }

    public static String getHostFromURL(String uriString)
    {
        if(uriString==null) return "";
        String host = "";
        String[] s = uriString.split("/");
        if(s.length >= 3)
            host = s[2];
        if(host.contains("10.0.2.2")) {
            host = host.replace("10.0.2.2", "localhost");
        }
        return host;
    }
}
